/*
 * Checks the wallpaper picker end to end under Robolectric on a fixed 360 by 740 dp screen: the
 * grid and its category chips, the premium gate, applying a wallpaper to the home screen and
 * saving one to the Pictures folder. Each test starts from a fresh process whose
 * remote_config.json lists three wallpapers, two Nature and one City, one of them not free. The
 * helpers chip() and pick() tap a category or a grid row and then settle the main thread; pick()
 * returns the bottom sheet the tap opened, or null when none appeared. The applied wallpaper is
 * read back from the WallpaperManager shadow.
 */
package com.app.flowlauncher.wallpaper

import android.app.Activity
import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.flowlauncher.Customization.CustomizationActivity
import com.app.flowlauncher.R
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.TestSupport
import com.app.flowlauncher.TestSupport.app
import com.app.flowlauncher.TestSupport.settle
import com.app.flowlauncher.TestSupport.startNext
import com.app.flowlauncher.TestSupport.visibleTexts
import com.app.flowlauncher.billing.PremiumActivityV2
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.Purchases
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class WallpaperActivityV2Test {
    /** The wallpaper server: three images behind file: URLs, listed in Remote Config. */
    @Before
    fun serveWallpapers() {
        TestSupport.newProcess()
        // The images sit under filesDir/server and are referenced by file: URIs, so loading them
        // needs no network.
        val server = File(app.filesDir, "server").apply { mkdirs() }
        // Writes a 40 by 80 PNG called name and returns its JSON entry; free becomes isFree, which
        // the grid shows as Free or Premium.
        val entry = { name: String, category: String, free: Boolean ->
            val image = File(server, name)
            image.outputStream().use {
                Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            """{"name": "$name", "category": "$category", "isFree": $free, "url": "${image.toURI()}"}"""
        }
        // The whole array is the value of the single key wallpapers, in the order lake, forest,
        // city.
        File(app.filesDir, "remote_config.json").writeText("""{"wallpapers": [${entry("lake.png", "Nature", true)},
            ${entry("forest.png", "Nature", false)}, ${entry("city.png", "City", true)}]}""")
    }

    /**
     * settle(1000) after setup gives the fetched list time to reach the grid before a test taps
     * it.
     */
    private fun openGrid(): WallpaperActivityV2 =
        Robolectric.buildActivity(WallpaperActivityV2::class.java).setup().get().also { settle(1000) }

    private fun Activity.chip(name: String) {
        // Only chips laid out now are searched; first throws if no chip has exactly this text.
        val chips = findViewById<RecyclerView>(R.id.wall_categories_recycler)
        (0 until chips.childCount).map { chips.getChildAt(it) as TextView }.first { it.text == name }.performClick()
        settle()
    }

    /** Taps the grid's row [position] (0 is black), as the user taps a wallpaper. */
    private fun Activity.pick(position: Int): WallpaperConfBottomSheet? {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and !! then
        // fails the test.
        findViewById<RecyclerView>(R.id.wallpapers_recycler).findViewHolderForAdapterPosition(position)!!
            .itemView.findViewById<View>(R.id.image_view).performClick()
        settle()
        // lastOrNull gives the newest sheet, and null when the tap opened none, as for a wallpaper
        // that is not free.
        return (this as WallpaperActivityV2).supportFragmentManager.fragments.filterIsInstance<WallpaperConfBottomSheet>().lastOrNull()
    }

    private fun homeWallpaper() = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)

    @Test
    fun pickAWallpaperByCategoryAndSetIt() {
        val customization = Robolectric.buildActivity(CustomizationActivity::class.java).setup().get()
        customization.findViewById<View>(R.id.wallpapers_tv).performClick()
        val intro = startNext(customization).get()
        intro.findViewById<View>(R.id.change_wall_button).performClick()
        val walls = startNext(intro).get().also { settle(1000) }

        // Categories follow the config's order, with All first and My Photos last.
        assertEquals(listOf("All", "Nature", "City", "My Photos"), visibleTexts(walls.findViewById(R.id.wall_categories_recycler)))
        val grid = walls.findViewById<RecyclerView>(R.id.wallpapers_recycler)
        // Four labels for three wallpapers: row 0 is the black entry, then lake, forest (not free)
        // and city.
        assertEquals(listOf("Free", "Free", "Premium", "Free"), visibleTexts(grid))
        walls.chip("City")
        // City leaves the black row plus city, so 2 items, and city is row 1.
        assertEquals(2, grid.adapter!!.itemCount)

        walls.pick(1)!!.requireView().findViewById<View>(R.id.select_home_screen).performClick()
        settle(1000)
        // The stored path must be the very file the home wallpaper bitmap was decoded from.
        val city = SharedPreferencesHelper(app).getBackgroundImageFile()
        assertEquals("city.png", File(city).name)
        assertEquals(city, shadowOf(homeWallpaper()).createdFromPath)
        assertEquals("Wallpaper changed", ShadowToast.getTextOfLatestToast())
        // Setting a wallpaper also closes the picker.
        assertTrue(walls.isFinishing)
    }

    @Test
    fun premiumWallpapersAndMyPhotosNeedPremium() {
        val walls = openGrid()
        walls.chip("Nature")
        // Under Nature, row 2 is forest, which is not free: no sheet opens and the premium screen
        // is started with source wallpaperV2.
        assertEquals(null, walls.pick(2))
        assertEquals("wallpaperV2", shadowOf(walls).nextStartedActivity.getStringExtra("source"))
        walls.chip("My Photos")
        walls.findViewById<View>(R.id.custom_image).performClick()
        assertEquals(PremiumActivityV2::class.java.name, shadowOf(walls).nextStartedActivity.component!!.className)

        // Test code alone may make the customer paid: then My Photos opens the picker and applies the photo.
        Purchases.sharedInstance.cachedCustomerInfo = CustomerInfo(mapOf("premium" to EntitlementInfo(true)))
        // With an active premium entitlement in the cached CustomerInfo, the same tap opens a
        // chooser for a result instead of the premium screen.
        walls.findViewById<View>(R.id.custom_image).performClick()
        val picker = shadowOf(walls).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.action)
        // The chooser's result is delivered by hand with forest.png as the picked photo; the
        // activity then stores and applies my_photo.jpg.
        shadowOf(walls).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(File(app.filesDir, "server/forest.png"))))
        settle(1000)
        assertTrue(homeWallpaper() != null)
        assertEquals(File(app.filesDir, "my_photo.jpg").path, SharedPreferencesHelper(app).getBackgroundImageFile())
    }

    @Test
    fun saveToGallery() {
        val walls = openGrid()
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // Saving row 1 puts exactly one file into the public Pictures folder.
        walls.pick(1)!!.requireView().findViewById<View>(R.id.save_tv).performClick()
        assertEquals("Image saved to Gallery", ShadowToast.getTextOfLatestToast())
        assertEquals(1, pictures.listFiles()!!.size)

        // The black entry, on a Pictures folder that takes no new files (procfs), as a full storage would.
        pictures.deleteRecursively()
        // The folder is deleted first because a symbolic link cannot be created where a file or
        // directory already exists.
        Files.createSymbolicLink(pictures.toPath(), Paths.get("/proc/self"))
        walls.pick(0)!!.requireView().findViewById<View>(R.id.save_tv).performClick()
        assertEquals("Failed to save image", ShadowToast.getTextOfLatestToast())
    }
}
