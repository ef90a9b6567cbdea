/*
 * Robolectric tests that drive the customisation screen by clicking its views and then read the
 * outcome from two places: the activity the screen started and the values stored through a fresh
 * SharedPreferencesHelper. The first test uses an unpaid returning user and checks that each
 * premium control opens PremiumActivityV2 with a "source" extra and changes nothing. The second
 * checks that free controls store their choice in place. The third makes the user premium through
 * the RevenueCat cached customer info and walks the icon-pack sheet and the double-tap dialog.
 */
package com.app.flowlauncher.Customization

import android.app.Activity
import android.content.ComponentName
import android.content.IntentFilter
import android.graphics.drawable.ColorDrawable
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.app.flowlauncher.R
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.TestSupport
import com.app.flowlauncher.TestSupport.settle
import com.app.flowlauncher.billing.PremiumActivityV2
import com.app.flowlauncher.habitTracker.HabitTrackerActivity
import com.app.flowlauncher.settings.SettingsActivityV2
import com.app.flowlauncher.wallpaper.WallpaperIntroActivity
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.Purchases
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 10: the customisation screen's switches and pickers, icon packs, habit tracker and wallpapers. */
@RunWith(RobolectricTestRunner::class)
class CustomizationActivityTest {
    /**
     * A getter, so each read builds a new helper over the stored preferences and sees what the
     * screen wrote last.
     */
    private val prefs get() = SharedPreferencesHelper(TestSupport.app)

    /**
     * findViewHolderForAdapterPosition is null for a row that is not laid out, and the !! then
     * fails the test at once.
     */
    private fun Activity.row(recycler: Int, position: Int): View =
        findViewById<RecyclerView>(recycler).findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Returns "<class> <source extra>" for the activity the click started, or null if none
     * started. A start with no source extra gives "... null".
     */
    private fun Activity.tap(view: View): String? {
        view.performClick()
        settle(50)
        // nextStartedActivity also removes the intent from the queue, so each tap sees only the
        // start it caused.
        val next = shadowOf(this).nextStartedActivity ?: return null
        return next.component!!.className + " " + next.getStringExtra("source")
    }

    @Test
    fun unpaidUserIsSentToThePaywallFromEveryPremiumControl() {
        // The customise screen is reached from settings, as a user would reach it, and is started
        // from the intent that the settings screen recorded.
        TestSupport.returningUser()
        val settings = Robolectric.buildActivity(SettingsActivityV2::class.java).setup().get()
        settings.findViewById<View>(R.id.customise_launcher).performClick()
        val screen = TestSupport.startNext(settings).get()
        settle()

        val paywall = PremiumActivityV2::class.java.name
        // Each control is paired with the source the paywall should receive. The icon-shape,
        // nav-icon and calendar-widget rows are taken at position 1 because the free choice sits
        // at position 0, as the second test shows.
        val controls = listOf(
            screen.findViewById<View>(R.id.hide_app_icon_switch) to "hide_icons",
            screen.findViewById<View>(R.id.ten_fav_switch) to "ten_fav_apps",
            screen.findViewById<View>(R.id.double_tap_switch) to "double_tap_lock",
            screen.findViewById<View>(R.id.work_apps_switch) to "work_apps",
            screen.findViewById<View>(R.id.icon_pack_tv) to "icon_pack",
            screen.findViewById<View>(R.id.hidden_apps_tv) to "hide_apps",
            screen.row(R.id.choose_icon_shape_recycler, 1) to "custom_icons",
            screen.row(R.id.home_nav_icon_recycler, 1) to "home_nav_icons",
            screen.row(R.id.home_cal_widget_recycler_view, 1) to "home_cal_widget"
        )
        for ((control, source) in controls) {
            // The source doubles as the failure message, so a failure names the control.
            assertEquals(source, "$paywall $source", screen.tap(control))
            // A paywalled switch must not stay checked after the click.
            if (control is SwitchCompat) assertFalse(source, control.isChecked)
        }
        // None of the premium flags were stored, and the three pickers still hold their defaults
        // 0, 0 and "OUTLINE".
        assertFalse(prefs.hideAppIconsStatus || prefs.isTenFavAllowed || prefs.isWorkAndClonedAppsAllowed || prefs.isDoubleTapEnabled)
        assertEquals(listOf(0, 0, "OUTLINE"), listOf(prefs.iconShape, prefs.homeNavIcon, prefs.homeEventWellBeingWidgetType))
    }

    @Test
    fun freeChoicesAreStoredAndEntriesOpenTheirScreens() {
        TestSupport.returningUser()
        // Non-default values are seeded first, so each tap below shows up as a change: the switch
        // turns false into true, and row 0 turns 3, 2 and "DARK_RED" into 0, 0 and "OUTLINE".
        prefs.setSwipeDownGesture(false)
        prefs.setIconShape(3)
        prefs.setHomeNavIcon(2)
        prefs.setHomeEventWellBeingWidgetType("DARK_RED")
        val screen = Robolectric.buildActivity(CustomizationActivity::class.java).setup().get()
        settle()

        // null means the click started nothing; a free choice is applied on this screen.
        assertEquals(null, screen.tap(screen.findViewById(R.id.swipe_down_switch)))
        assertEquals(null, screen.tap(screen.row(R.id.choose_icon_shape_recycler, 0)))
        assertEquals(null, screen.tap(screen.row(R.id.home_nav_icon_recycler, 0)))
        assertEquals(null, screen.tap(screen.row(R.id.home_cal_widget_recycler_view, 0)))
        assertTrue(prefs.swipeDownGesture)
        assertEquals(listOf(0, 0, "OUTLINE"), listOf(prefs.iconShape, prefs.homeNavIcon, prefs.homeEventWellBeingWidgetType))

        // "null" is the missing source extra, since these entries are not paywalled.
        assertEquals("${HabitTrackerActivity::class.java.name} null", screen.tap(screen.findViewById(R.id.card)))
        for (id in listOf(R.id.wallpapers_tv, R.id.wall_iv, R.id.wallpaper_desc)) {
            assertEquals("${WallpaperIntroActivity::class.java.name} null", screen.tap(screen.findViewById(id)))
        }
    }

    @Test
    fun paidCustomerPicksAnIconPackAndIsAskedForTheLockService() {
        TestSupport.returningUser()
        // A fake icon pack: a launchable app that also answers the "org.adw.launcher.THEMES"
        // intent and has an icon.
        TestSupport.installApp("com.example.neon", "Neon Icons")
        val device = shadowOf(TestSupport.app.packageManager)
        device.addIntentFilterForActivity(ComponentName("com.example.neon", "com.example.neon.MainActivity"),
            IntentFilter("org.adw.launcher.THEMES"))
        device.setApplicationIcon("com.example.neon", ColorDrawable(0xFF2E7D32.toInt()))
        // With the "premium" entitlement active, premium controls act instead of opening the
        // paywall, so the taps below return null.
        Purchases.sharedInstance.cachedCustomerInfo = CustomerInfo(mapOf("premium" to EntitlementInfo(true)))
        val screen = Robolectric.buildActivity(CustomizationActivity::class.java).setup().get()
        val fragments = (screen as AppCompatActivity).supportFragmentManager

        assertEquals(null, screen.tap(screen.findViewById(R.id.icon_pack_iv)))
        // The sheet is the only fragment at this point, and its texts are read from the dialog
        // window.
        val sheet = (fragments.fragments.single() as IconPackListingDialog).dialog!!.window!!.decorView
        assertEquals(listOf("Icon packs", "Default (No Icon Pack)", "Neon Icons", "Get more icon packs"),
            TestSupport.visibleTexts(sheet))
        val packs = sheet.findViewById<RecyclerView>(R.id.icon_pack_recycler)
        // Position 0 is the default row, so position 1 is the fake pack.
        packs.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle(50)
        assertEquals("com.example.neon", prefs.selectedIconPack)
        // The tick moves to the chosen row. The other row's tick is hidden as INVISIBLE, not GONE.
        val ticks = (0..1).map { packs.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.selected_tick).visibility }
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE), ticks)
        // Position 2 is the "Get more icon packs" row. Its start is recorded on the application's
        // shadow, not the activity's.
        packs.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertTrue(shadowOf(TestSupport.app).nextStartedActivity.dataString!!.startsWith("https://play.google.com/store/search"))
        (fragments.fragments.single() as DialogFragment).dismiss()
        settle(50)

        // The lock service is off: the switch stays off and the dialog leads to its settings
        val doubleTap = screen.findViewById<SwitchCompat>(R.id.double_tap_switch)
        assertEquals(null, screen.tap(doubleTap))
        // No accessibility service is running, so neither the switch nor the stored flag turns on.
        assertFalse(doubleTap.isChecked || prefs.isDoubleTapEnabled)
        val dialog = fragments.fragments.single() as DoubleTapDialog
        dialog.requireView().findViewById<View>(R.id.enable_button).performClick()
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(screen).nextStartedActivity.action)
    }
}
