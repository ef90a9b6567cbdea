/*
 * Covers the home page: routing new users through onboarding and permissions, what the page shows,
 * and the gestures and keys it handles. Touch, click and activity results are driven by hand
 * through Robolectric. The status bar shade is observed through a shadow, and accessibility, app
 * ops and usage stats through Robolectric's shadows. startHome builds HomeActivity and settles it,
 * and page() reaches the home page view through two nested ViewPager2 fragments tagged f0. Most
 * tests first mark the user as returning, so the launcher shows the page instead of routing away.
 */
package com.app.flowlauncher.homeScreen

import android.Manifest
import android.accessibilityservice.AccessibilityServiceInfo
import android.app.AppOpsManager
import android.app.StatusBarManager
import android.app.usage.UsageEvents.Event
import android.app.usage.UsageStatsManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.provider.AlarmClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.app.flowlauncher.Customization.LockAccessibilityService
import com.app.flowlauncher.PermissionsActivity
import com.app.flowlauncher.R
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.TestSupport
import com.app.flowlauncher.TestSupport.app
import com.app.flowlauncher.TestSupport.settle
import com.app.flowlauncher.TestSupport.startNext
import com.app.flowlauncher.TestSupport.visibleTexts
import com.app.flowlauncher.billing.PremiumActivityV2
import com.app.flowlauncher.favorites.FavoritesActivity
import com.app.onBoarding.OnBoardingHomescreenActivity
import java.io.File
import java.time.Duration
import java.time.LocalDate
import java.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HomePageTest.ShadeShadow::class])
class HomePageTest {

    /** Records the notification shade being pulled down. */
    @Implements(StatusBarManager::class)
    class ShadeShadow {
        /**
         * Replaces the system call with a flag. The flag lives in a companion object, so it
         * persists across tests and is reset before use.
         */
        @Implementation
        fun expandNotificationsPanel() { expanded = true }
        companion object { var expanded = false }
    }

    /** Today's calendar: one event, 1 h 5 min from now. */
    class CalendarProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(p).apply { addRow(arrayOf(1, "Standup", System.currentTimeMillis() + 3930_000, "", "-6299161", "me", "7")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private fun startHome() = Robolectric.buildActivity(HomeActivity::class.java).setup().also { settle() }

    private fun HomeActivity.page(): View =
        supportFragmentManager.findFragmentByTag("f0")!!.childFragmentManager.findFragmentByTag("f0")!!.requireView()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * With the default 0 ms this only runs main looper tasks that are already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun newUserIsLedThroughOnboardingAndPermissionsAndSentBackWhenOneIsRevoked() {
        TestSupport.newProcess()
        val launcher = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val onboarding = startNext(launcher).get() as OnBoardingHomescreenActivity
        onboarding.findViewById<View>(R.id.next_btn).performClick()
        // Onboarding's next button leads through one more screen before the permissions screen.
        val permissions = startNext(startNext(onboarding).get())
        assertTrue(permissions.get() is PermissionsActivity)
        TestSupport.grantCalendarAndUsage()
        // Pausing and resuming makes the permissions screen re-check the permissions just granted
        // and move on.
        permissions.pause().resume()
        val home = startNext(permissions.get())
        assertTrue(home.get() is HomeActivity && !home.get().isFinishing)

        shadowOf(app).denyPermissions(Manifest.permission.READ_CALENDAR)
        // On resume the home page re-checks permissions and, with calendar access gone, finishes
        // itself and starts the permissions screen.
        home.pause().resume()
        assertEquals(PermissionsActivity::class.java.name, shadowOf(home.get()).nextStartedActivity.component!!.className)
        assertTrue(home.get().isFinishing)
    }

    @Test
    fun routingPutsOnboardingFirstAndNeedsBothPermissions() {
        TestSupport.grantCalendarAndUsage()
        fun next() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
            .let { shadowOf(it).nextStartedActivity?.component?.className }
        // Permissions alone are not enough while the user is still new: onboarding comes first.
        assertEquals(OnBoardingHomescreenActivity::class.java.name, next())
        TestSupport.returningUser()
        assertEquals(null, next())
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        assertEquals(PermissionsActivity::class.java.name, next())
    }

    @Test
    fun homePageShowsDateShortcutsAndBannerAndOpensWhatIsTapped() {
        TestSupport.returningUser()
        // Nav icon choice 3 is the style whose icons are the dark blue drawables checked below.
        SharedPreferencesHelper(app).setHomeNavIcon(3)
        val home = startHome().get()
        val page = home.page()
        val day = LocalDate.now().dayOfMonth
        // Days 11 to 13 are not in the map and fall back to "th"; for example 22 gives "22nd" and
        // 12 gives "12th".
        val suffix = mapOf(1 to "st", 2 to "nd", 3 to "rd", 21 to "st", 22 to "nd", 23 to "rd", 31 to "st")[day] ?: "th"
        assertTrue(page.text(R.id.date_text).contains(" , $day$suffix "))
        fun icon(id: Int) = page.findViewById<ImageView>(id).drawable.constantState
        assertEquals(ContextCompat.getDrawable(home, R.drawable.ic_message_dark_blue)!!.constantState, icon(R.id.message_iv))
        assertEquals(ContextCompat.getDrawable(home, R.drawable.ic_call_dark_blue)!!.constantState, icon(R.id.call_iv))

        fun tap(id: Int): Intent { page.findViewById<View>(id).performClick(); return shadowOf(home).nextStartedActivity }
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, tap(R.id.time_text).action)
        assertEquals("vnd.android-dir/mms-sms", tap(R.id.message_iv).type)
        assertEquals(Intent.ACTION_DIAL, tap(R.id.call_iv).action)
        val premium = tap(R.id.premium_constraint)
        assertEquals(PremiumActivityV2::class.java.name, premium.component!!.className)
        assertEquals("home", premium.getStringExtra("source"))
        // With activity checking on, Robolectric refuses to start intents that nothing resolves,
        // so the dial tap falls back to the toast.
        shadowOf(app).checkActivities(true) // a phone without a dialer app
        page.findViewById<View>(R.id.call_iv).performClick()
        assertEquals("No dialer app found", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun favouritesPickedInFavoritesActivityShowOnReturnAndOpen() {
        TestSupport.returningUser()
        TestSupport.installPhoneApps()
        val controller = startHome()
        val home = controller.get()
        home.page().findViewById<View>(R.id.add_favorites_btn).performClick()
        val request = shadowOf(home).nextStartedActivityForResult.intent
        controller.pause().stop()
        // The favourites screen is built from the exact intent the home page asked to start for a
        // result.
        val favorites = Robolectric.buildActivity(FavoritesActivity::class.java, request).setup().get()
        idle(100)
        val found = ArrayList<View>()
        favorites.window.decorView.findViewsWithText(found, "Maps", View.FIND_VIEWS_WITH_TEXT)
        (found.single().parent as View).performClick()
        favorites.findViewById<View>(R.id.continue_btn).performClick()
        // The result alone refreshes the list (the home page is still stopped).
        shadowOf(home).receiveResult(request, shadowOf(favorites).resultCode, null)
        val list = home.page().findViewById<RecyclerView>(R.id.favorites_recycler)
        assertEquals(1, list.adapter!!.itemCount)
        controller.start().resume()
        idle(100)
        val row = list.getChildAt(0)
        assertEquals(listOf("Maps"), visibleTexts(row))
        row.performClick()
        assertEquals("com.example.maps", shadowOf(home).nextStartedActivity.component!!.packageName)
        row.performLongClick()
        idle()
        // The long-press options dialog is added to the home page fragment's child fragment
        // manager under its own tag.
        val options = home.supportFragmentManager.findFragmentByTag("f0")!!.childFragmentManager.findFragmentByTag("appOptionsDialog")
        assertTrue(options is AppOptionsDialog)
    }

    @Test
    fun widgetsShowNextEventAndTodaysScreenTimeEachSecondInTheChosenStyle() {
        TestSupport.returningUser()
        val now = System.currentTimeMillis()
        Robolectric.setupContentProvider(CalendarProvider::class.java, "com.android.calendar")
        val usage = shadowOf(app.getSystemService(UsageStatsManager::class.java))
        usage.addEvent("com.example.maps", now - 300_000, Event.ACTIVITY_RESUMED)
        // Maps ran from 300 s to 120 s ago, which is 3 minutes.
        usage.addEvent("com.example.maps", now - 120_000, Event.ACTIVITY_PAUSED)
        val page = startHome().get().page()
        idle(1000); settle()
        val calendar = page.findViewById<ViewGroup>(R.id.calendar_view_layout)
        val screenTime = page.findViewById<ViewGroup>(R.id.screen_time_view_layout)
        assertEquals("Standup", calendar.text(R.id.title_tv))
        // Skipped after second 82000 of the day, so the event at now + 3930 s stays before
        // midnight (82000 + 3930 = 85930 < 86400).
        if (LocalTime.now().toSecondOfDay() < 82000) assertEquals("in 1h 5m", calendar.text(R.id.desc_tv))
        assertEquals("3m", screenTime.text(R.id.desc_tv))

        usage.addEvent("com.example.music", now - 90_000, Event.ACTIVITY_RESUMED)
        usage.addEvent("com.example.music", now - 1_000, Event.ACTIVITY_PAUSED)
        // Music adds 89 s, making 269 s in total, which is expected as 4m after the widgets' next
        // one-second refresh.
        idle(1000); settle()
        assertEquals("4m", screenTime.text(R.id.desc_tv))

        SharedPreferencesHelper(app).setHomeEventWellBeingWidgetType("DARK_RED")
        settle()
        for (widget in listOf(calendar, screenTime))
            // Each widget's first child carries the tag of the dark red layout after the style
            // preference changes.
            assertEquals("layout/home_event_wellbeing_widget_dark_red_0", widget.getChildAt(0).tag)
    }

    @Test
    fun doubleTapLocksAndSwipeDownOpensTheShadeOnlyWhenEnabled() {
        TestSupport.returningUser()
        val prefs = SharedPreferencesHelper(app)
        val page = startHome().get().page()
        // Sends the given actions at x = 10, 50 ms apart, all sharing one down time.
        fun touch(vararg steps: Pair<Int, Float>) {
            val start = SystemClock.uptimeMillis()
            steps.forEachIndexed { i, (action, y) ->
                page.dispatchTouchEvent(MotionEvent.obtain(start, start + 50L * i, action, 10f, y, 0))
            }
        }
        val (down, move, up) = Triple(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)
        fun doubleTap() = touch(down to 10f, up to 10f, down to 10f, up to 10f)
        fun swipeDown() = touch(down to 10f, move to 150f, move to 300f, up to 400f)

        prefs.setIsDoubleTapEnabled(true)
        doubleTap()
        // Double tap is on but the lock accessibility service is not enabled, so nothing is
        // started.
        assertEquals(null, shadowOf(app).nextStartedService)
        val lock = AccessibilityServiceInfo()
        // Sets the private resolve info so the fake service info points at this app's
        // LockAccessibilityService.
        ReflectionHelpers.setField(lock, "mResolveInfo", ResolveInfo().apply {
            serviceInfo = ServiceInfo().apply { packageName = app.packageName; name = LockAccessibilityService::class.java.name }
        })
        shadowOf(app.getSystemService(AccessibilityManager::class.java)).setEnabledAccessibilityServiceList(listOf(lock))
        doubleTap()
        val intent = shadowOf(app).nextStartedService
        assertEquals("com.flowlauncher.LOCK", intent.action)
        assertEquals(LockAccessibilityService::class.java.name, intent.component!!.className)

        ShadeShadow.expanded = false
        prefs.setSwipeDownGesture(false)
        swipeDown()
        assertFalse(ShadeShadow.expanded)
        prefs.setSwipeDownGesture(true)
        swipeDown()
        assertTrue(ShadeShadow.expanded)
    }

    @Test
    fun backAndHomeReturnFromFeedsAndBringTheHomePageBackFromTheDrawer() {
        TestSupport.returningUser()
        val home = startHome().get()
        val pages = home.findViewById<ViewPager2>(R.id.home_view_pager)
        val vertical = home.findViewById<ViewPager2>(R.id.vertical_view_pager)
        val homeKey = Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey")
        // Runs the same checks once with the back press and once with a home key broadcast.
        for (press in listOf({ home.onBackPressed() }, { app.sendBroadcast(homeKey) })) {
            pages.currentItem = 1
            press(); idle()
            assertEquals(0, pages.currentItem)
            vertical.currentItem = 1; idle()
            // Opening the drawer turns off horizontal swiping between pages; closing it turns
            // swiping back on.
            assertFalse(pages.isUserInputEnabled)
            press(); idle()
            assertEquals(0, vertical.currentItem)
            assertTrue(pages.isUserInputEnabled)
        }
    }

    @Test
    fun updateBadgeShowsWhenTheMinimumVersionIsAbove136() {
        TestSupport.returningUser()
        val config = File(app.filesDir, "remote_config.json")
        // The minimum version is read from this file in the app's files directory and read again
        // on resume.
        config.writeText("""{"min_version_of_app": "136"}""")
        val controller = startHome()
        val badge = controller.get().page().findViewById<View>(R.id.update_badge)
        assertEquals(View.GONE, badge.visibility)
        config.writeText("""{"min_version_of_app": "137"}""")
        // Only after a resume does the page pick up the raised minimum and show the badge.
        controller.pause().resume(); settle()
        assertEquals(View.VISIBLE, badge.visibility)
    }
}
