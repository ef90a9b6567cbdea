/*
 * Robolectric tests of the app drawer for a returning user with four installed phone apps; the
 * expected lists also hold a "Launcher" entry besides them. Before each test, preferences such as
 * hidden apps or categories may be set, and then openDrawer must run: it starts HomeActivity,
 * drags its vertical pager up to the drawer and stores the controller and drawer fragment. Every
 * helper reads through those two lateinit fields. Rows are read from the RecyclerView's attached
 * children, started activities from the shadow activity and options dialogs from the fragment
 * manager.
 */
package com.app.flowlauncher.allApps

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.app.flowlauncher.AppInfoModel
import com.app.flowlauncher.R
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.TestSupport
import com.app.flowlauncher.TestSupport.app
import com.app.flowlauncher.TestSupport.settle
import com.app.flowlauncher.TestSupport.startNext
import com.app.flowlauncher.Customization.CustomizationActivity
import com.app.flowlauncher.Utils.UserHandle
import com.app.flowlauncher.billing.PremiumActivityV2
import com.app.flowlauncher.homeScreen.AppOptionsDialog
import com.app.flowlauncher.homeScreen.AppsDrawerFragment
import com.app.flowlauncher.homeScreen.HomeActivity
import com.app.flowlauncher.settings.SettingsActivityV2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** The app drawer: page 1 of the vertical pager on HomeActivity's first page, for a returning user. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
class AppsDrawerFragmentTest {
    /**
     * Assigned only by openDrawer, so any test must call it before using the helpers below.
     */
    private lateinit var controller: ActivityController<HomeActivity>
    /**
     * Found by searching child fragment managers, because the drawer lives inside one of the
     * activity's own fragments rather than directly in the activity.
     */
    private lateinit var drawer: Fragment
    /**
     * A getter rather than a stored value, so each read finds the view as it is after the latest
     * settle.
     */
    private val list get() = drawer.requireView().findViewById<RecyclerView>(R.id.recycler_view)
    /**
     * A new helper on each read; it writes through the application context, so values set before
     * openDrawer are what the drawer loads.
     */
    private val prefs get() = SharedPreferencesHelper(app)

    /**
     * Runs before every test, ahead of openDrawer, so the returning-user grants and installed apps
     * are in place when HomeActivity starts.
     */
    @Before
    fun returningUserWithApps() {
        TestSupport.returningUser()
        TestSupport.installPhoneApps()
        // These two are assigned here without an instance, so a chip chosen by one test would
        // otherwise carry into the next. Index 0 matches "All apps", the first chip.
        selectedCategory = "All apps"
        selectedItem = 0
    }

    /** Starts the launcher and swipes up from the home page to the drawer. */
    private fun openDrawer() {
        // setup() runs create, start and resume; the settle after it lets background loading post
        // before the pager is read.
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        settle()
        val pager = controller.get().findViewById<ViewPager2>(R.id.vertical_view_pager)
        // Dragging up by 0.6 of the pager's height passes the halfway point, so the pager ends on
        // the next page. With a 740px pager the drag is -444px.
        pager.beginFakeDrag()
        pager.fakeDragBy(-pager.height * 0.6f)
        pager.endFakeDrag()
        settle()
        // first throws if no drawer fragment was created, which fails the test here rather than
        // later.
        drawer = controller.get().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .first { it is AppsDrawerFragment }
        // Drops intents that startup itself sent, so startedClass sees only what the test's own
        // clicks start.
        shadowOf(controller.get()).clearNextStartedActivities()
    }

    /**
     * Only the rows the RecyclerView has laid out; the header row with search bar, settings icon
     * and chips is one of them.
     */
    private fun rows() = (0 until list.childCount).map { list.getChildAt(it) }
    /**
     * A row names its app in one of two text views depending on whether icons are shown. The
     * header row has neither, so mapNotNull drops it.
     */
    private fun appsShown() = rows().mapNotNull { row ->
        listOf(R.id.app_name_text_view, R.id.no_image_app_name_text_view).map { row.findViewById<TextView>(it) }
            .firstOrNull { it != null && it.visibility == View.VISIBLE }?.text?.toString()
    }
    /**
     * Throws if no laid-out row shows the label.
     */
    private fun row(label: String) = rows().first { TestSupport.visibleTexts(it).contains(label) }
    /**
     * The chip bar sits inside the list's header; each chip is cast to TextView, so a chip of any
     * other type would throw.
     */
    private fun chips() = list.findViewById<RecyclerView>(R.id.category_recycler_view).let { bar ->
        (0 until bar.childCount).map { bar.getChildAt(it) as TextView }
    }
    /**
     * The settle lets the filtered list post before the next read.
     */
    private fun tapChip(name: String) {
        chips().first { it.text == name }.performClick()
        settle()
    }
    /**
     * nextStartedActivity removes the intent it returns, so each call yields the next one, or null
     * when nothing more was started.
     */
    private fun startedClass() = shadowOf(controller.get()).nextStartedActivity?.component?.className

    /**
     * Only package names and a default UserHandle are set; the other fields keep their defaults.
     */
    private fun appModel(pkg: String) = AppInfoModel().apply {
        activityInfoPackageName = pkg
        applicationInfoPackageName = pkg
        userHandle = UserHandle()
    }

    @Test
    fun drawerOpensSettingsSearchAndAppsWithoutHiddenOnes() {
        // Set before the drawer opens, so Notes must be missing from the first load.
        prefs.setHiddenApps(listOf(appModel("com.example.notes")))
        openDrawer()
        val home = controller.get()
        assertEquals(listOf("Clock", "Launcher", "Maps", "Music"), appsShown())

        row("Maps").performClick()
        assertEquals("com.example.maps.MainActivity", startedClass())

        row("Maps").performLongClick()
        settle()
        // The dialog goes into the drawer's parent fragment manager under this tag; the cast fails
        // if something else holds it.
        val options = drawer.parentFragmentManager.findFragmentByTag("appOptionsDialog") as AppOptionsDialog
        assertTrue(TestSupport.visibleTexts(options.requireView()).contains("Add to favourites"))
        // Dismissing and settling first keeps the dialog from covering the clicks that follow.
        options.dismiss()
        settle()

        list.findViewById<View>(R.id.search_bar).performClick()
        assertEquals(SearchAppsActivity::class.java.name, startedClass())

        list.findViewById<View>(R.id.settings_iv).performClick()
        // startNext consumes the settings intent, so the next started-activity reads on home would
        // not see it.
        val settings = startNext(home).get()
        assertTrue(settings is SettingsActivityV2)
        settings.findViewById<View>(R.id.customise_launcher).performClick()
        assertEquals(CustomizationActivity::class.java.name, shadowOf(settings).nextStartedActivity.component?.className)
        settings.findViewById<View>(R.id.unlock_premium_now).performClick()
        val paywall = shadowOf(settings).nextStartedActivity
        assertEquals(PremiumActivityV2::class.java.name, paywall.component?.className)
        // The paywall intent records where it was opened from.
        assertEquals("settings", paywall.getStringExtra("source"))
    }

    @Test
    fun categoryBarFiltersAndSortsApps() {
        // The expected chips show what the drawer makes of this list. After the fixed "All apps"
        // and "Most used", the entry with -1 in the second place is left out, and the others
        // follow in ascending order of that value: Maps (3) before Productivity (5).
        prefs.setAppCategories(listOf(
            AppCategoryModel("Productivity", 5, -1),
            AppCategoryModel("Music & Audio", -1, -1),
            AppCategoryModel("Maps & Navigation", 3, -1)))
        openDrawer()
        assertEquals(listOf("All apps", "Most used", "Maps & Navigation", "Productivity"), chips().map { it.text.toString() })
        val scroller = drawer.requireView().findViewById<View>(R.id.fast_scroller)
        assertEquals(View.VISIBLE, scroller.visibility)

        tapChip("Productivity")
        assertEquals(listOf("Clock", "Notes"), appsShown())
        // The fast scroller is expected only on the unfiltered list.
        assertEquals(View.GONE, scroller.visibility)

        // Usage times are written into the stored app list before "Most used" is tapped. The order
        // expected next is by descending time: Notes 900, Maps 300, Clock 60.
        prefs.setAllAppsList(prefs.allAppsList.onEach {
            it.usageTimeInMS = mapOf("Maps" to 300L, "Notes" to 900L, "Clock" to 60L)[it.labelName] ?: 0L
        })
        tapChip("Most used")
        // The other apps all have 0, so only the first three positions are checked.
        assertEquals(listOf("Notes", "Maps", "Clock"), appsShown().take(3))

        tapChip("All apps")
        // Nothing is hidden in this test, so Notes returns with the full list.
        assertEquals(listOf("Clock", "Launcher", "Maps", "Music", "Notes"), appsShown())
        assertEquals(View.VISIBLE, scroller.visibility)
    }

    /** The drawer reads the wall clock, which the looper does not move: its last resume is set back instead. */
    private fun resumeMinutesAfterLastResume(minutes: Long) {
        // Pausing first makes the following resume run the fragment's resume path.
        controller.pause()
        AppsDrawerFragment::class.java.getDeclaredField("lastOnResumeTimestamp").apply { isAccessible = true }
            .setLong(drawer, System.currentTimeMillis() - minutes * 60_000)
        controller.resume()
        settle()
    }

    @Test
    fun usageTimesRefreshOnlyThreeMinutesAfterTheLastResume() {
        openDrawer()
        val now = System.currentTimeMillis()
        val usage = shadowOf(app.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager)
        // Maps was in the foreground from 20 to 5 minutes ago, a span of 15 minutes, which the
        // refreshed row shows as "15m".
        usage.addEvent("com.example.maps", now - 20 * 60_000, UsageEvents.Event.ACTIVITY_RESUMED)
        usage.addEvent("com.example.maps", now - 5 * 60_000, UsageEvents.Event.ACTIVITY_PAUSED)

        // Two minutes after the last resume the row still shows only the label; at three minutes
        // the times are reloaded.
        resumeMinutesAfterLastResume(2)
        assertEquals(listOf("Maps"), TestSupport.visibleTexts(row("Maps")))
        resumeMinutesAfterLastResume(3)
        assertEquals(listOf("Maps", "15m"), TestSupport.visibleTexts(row("Maps")))
    }

    @Test
    fun drawerRedrawsWhenIconsOrHiddenAppsChange() {
        openDrawer()
        val icon = row("Maps").findViewById<ImageView>(R.id.app_icon).drawable
        prefs.setIconShape(2)
        // Rebuilding the icon cache after the shape change must give the row a new drawable
        // instance, not the one read before.
        AllAppsProvider(app.packageManager, app).refreshIconsCache()
        settle()
        assertNotSame(icon, row("Maps").findViewById<ImageView>(R.id.app_icon).drawable)

        // With icons hidden, the row's icon is gone and the name moves to the text view used
        // without an image.
        prefs.setHideAppIcons(true)
        settle()
        assertEquals(View.GONE, row("Maps").findViewById<View>(R.id.app_icon).visibility)
        assertEquals("Maps", row("Maps").findViewById<TextView>(R.id.no_image_app_name_text_view).text.toString())

        // Set after the drawer is open, so the list has to drop Maps without being reopened.
        prefs.setHiddenApps(listOf(appModel("com.example.maps")))
        settle()
        assertEquals(listOf("Clock", "Launcher", "Music", "Notes"), appsShown())
    }
}
