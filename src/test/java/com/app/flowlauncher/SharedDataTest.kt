/*
 * Robolectric tests of data the app shares between screens, on a fixed 360×740 dp screen. Each
 * test shifts the default time zone so local time is near noon, installs four phone apps, and
 * starts as a returning user. Usage is fed through the shadow UsageStatsManager and calendar rows
 * through CalendarStub, registered under the "com.android.calendar" authority. Results are then
 * read from home-screen widgets, from RetrieveViewModel LiveData, and from the app cache stored by
 * SharedPreferencesHelper. Background work posts its results later, so most checks wait through
 * eventually.
 */
package com.app.flowlauncher

import android.app.usage.UsageEvents.Event
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.app.flowlauncher.TestSupport.app
import com.app.flowlauncher.TestSupport.settle
import com.app.flowlauncher.homeScreen.HomeActivity
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowUsageStatsManager.EventBuilder

/** Usage sessions, the next calendar event, the drawer's list and settings reaching the view model. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class SharedDataTest {
    /**
     * The default zone is global to the JVM, so it is saved here and restored after each test.
     */
    private val savedZone = TimeZone.getDefault()
    private var now = 0L
    /**
     * One minute in milliseconds, the unit for the usage and calendar times below.
     */
    private val min = 60_000L

    /** Puts the clock at about noon, so sessions and events a few hours away stay within today. */
    @Before
    fun noon() {
        now = System.currentTimeMillis()
        // The offset is 12 minus the current UTC hour. For example, at 15:xx UTC the offset is -3
        // and local time is 12:xx. Any UTC hour gives an offset between -11 and +12, and the
        // minutes are left as they are, hence "about noon".
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - Instant.now().atZone(ZoneOffset.UTC).hour)))
        TestSupport.returningUser()
        TestSupport.installPhoneApps()
    }

    @After
    fun restoreZone() = TimeZone.setDefault(savedZone)

    private fun use(pkg: String, time: Long, type: Int) {
        val usage = app.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        // Adds one usage event to the shadow usage service, which the app's queries then return.
        shadowOf(usage).addEvent(EventBuilder.buildEvent().setPackage(pkg).setTimeStamp(time).setEventType(type).build())
    }

    /** Lets background work post its results until check passes, for at most five seconds. */
    private fun eventually(check: () -> Unit) {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            settle(100)
            // Only an AssertionError is retried. The last one is rethrown after five seconds, and
            // any other exception ends the test at once.
            try { return check() } catch (e: AssertionError) { if (System.currentTimeMillis() > end) throw e }
        }
    }

    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { settle() }

    private fun widgetText(home: HomeActivity, widget: Int, id: Int) =
        home.findViewById<View>(widget).findViewById<TextView>(id).text.toString()

    @Test
    fun homeShowsTodaysScreenTimeWithTheOpenSession() {
        // Maps is in front from 30 to 20 minutes ago, which is 10m.
        use("com.example.maps", now - 30 * min, Event.ACTIVITY_RESUMED)
        use("com.example.maps", now - 20 * min, Event.ACTIVITY_PAUSED)
        // Then some idle time on the home screen, and Music is still open.
        use("com.example.music", now - 5 * min, Event.ACTIVITY_RESUMED)

        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        settle()
        // The first start builds the app list; usage lands in it from the next return to home.
        controller.pause().resume()

        eventually {
            assertEquals("15m", widgetText(controller.get(), R.id.screen_time_view_layout, R.id.desc_tv))
            val usage = SharedPreferencesHelper(app).getAllAppsList().associate { it.labelName to it.usageTime }
            // Apps with no usage events show an empty usage string.
            assertEquals(mapOf("Clock" to "", "Launcher" to "", "Maps" to "10m", "Music" to "5m", "Notes" to ""), usage)
        }
    }

    @Test
    fun sessionsDropShortFragmentsAndJoinTheSameApp() {
        use("com.example.notes", now - 60 * min, Event.ACTIVITY_RESUMED)
        use("com.example.notes", now - 50 * min, Event.ACTIVITY_PAUSED)
        use("com.example.clock", now - 40 * min, Event.ACTIVITY_RESUMED)
        // A 300 ms Clock session, expected to be dropped as a short fragment.
        use("com.example.clock", now - 40 * min + 300, Event.ACTIVITY_PAUSED)
        use("com.example.maps", now - 30 * min, Event.ACTIVITY_RESUMED)
        use("com.example.maps", now - 20 * min, Event.ACTIVITY_PAUSED)
        // Maps comes back 3 s after its pause, so the two pieces are expected as one session from
        // 30 to 10 minutes ago.
        use("com.example.maps", now - 20 * min + 3000, Event.ACTIVITY_RESUMED)
        use("com.example.maps", now - 10 * min, Event.ACTIVITY_PAUSED)
        use("com.example.music", now - 2 * min, Event.ACTIVITY_RESUMED)
        val viewModel = RetrieveViewModel(app)
        var sessions: List<DisplayEventEntity>? = null
        viewModel.displayUsageEventsList.observeForever { sessions = it }

        viewModel.triggerEvents(app.getSystemService(UsageStatsManager::class.java), arrayListOf())

        // Sessions are newest first. Music, still open, carries 1 as its end time.
        val expected = listOf("Music" to (now - 2 * min to 1L), "Maps" to (now - 30 * min to now - 10 * min),
            "Notes" to (now - 60 * min to now - 50 * min))
        eventually { assertEquals(expected, sessions?.map { it.appName to (it.startTime to it.endTime) }) }
        // A yesterday without any usage leaves today's sessions in place.
        viewModel.triggerEventsForYesterday(app.getSystemService(UsageStatsManager::class.java), arrayListOf())
        settle()
        assertEquals(expected, sessions?.map { it.appName to (it.startTime to it.endTime) })
    }

    @Test
    fun homeShowsTheNextCalendarEvent() {
        // Breakfast is in the past, Standup is the nearest upcoming event, and Tomorrow lies 30
        // hours ahead, past the end of today.
        CalendarStub.events = mutableListOf("Breakfast" to now - 90 * min, "Review" to now + 3 * 60 * min,
            "Standup" to now + 31 * min, "Tomorrow" to now + 30 * 60 * min)
        Robolectric.setupContentProvider(CalendarStub::class.java, "com.android.calendar")

        val home = home()
        eventually {
            assertEquals("Standup", widgetText(home, R.id.calendar_view_layout, R.id.title_tv))
            // 31 minutes less the time the home page took to start (long for the first one in a run)
            val timeLeft = widgetText(home, R.id.calendar_view_layout, R.id.desc_tv)
            // The remaining minutes must be between 20 and 31, to allow for the start-up time.
            assertTrue(timeLeft, Regex("in (\\d+)m").matchEntire(timeLeft)!!.groupValues[1].toInt() in 20..31)
        }

        // Only the past event is left. Advancing the main looper by a second lets delayed work
        // posted within that second run.
        CalendarStub.events.removeAll { it.first != "Breakfast" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        eventually { assertEquals("No upcoming events", widgetText(home, R.id.calendar_view_layout, R.id.title_tv)) }
    }

    @Test
    fun drawerLeavesOutHiddenApps() {
        val prefs = SharedPreferencesHelper(app)
        val home = home()
        // Passes the full set to hide each time, and keeps it to apps already in the cached list.
        fun hide(vararg labels: String) = prefs.setHiddenApps(prefs.getAllAppsList().filter { it.labelName in labels })
        fun drawer() = TestSupport.visibleTexts(home.findViewById<RecyclerView>(R.id.recycler_view))
            .filter { it in listOf("Clock", "Maps", "Music", "Notes") }
        hide("Maps")

        // Page 1 of the vertical pager is the drawer; false jumps there without an animation.
        home.findViewById<ViewPager2>(R.id.vertical_view_pager).setCurrentItem(1, false)
        eventually { assertEquals(listOf("Clock", "Music", "Notes"), drawer()) }

        hide("Maps", "Music")
        eventually { assertEquals(listOf("Clock", "Notes"), drawer()) }
    }

    @Test
    fun settingsChangesReachTheViewModel() {
        val prefs = SharedPreferencesHelper(app)
        val viewModel = RetrieveViewModel(app)
        val seen = mutableListOf<Any>()
        viewModel.getHideIconsLiveData.observeForever { seen += "hide $it" }
        viewModel.getIconShapeLiveData.observeForever { seen += "shape $it" }
        viewModel.homeWidgetChangedLiveData.observeForever { seen += "widget $it" }
        // The first emissions are the stored defaults, one per LiveData.
        settle()
        assertEquals(listOf("hide false", "shape true", "widget OUTLINE"), seen)

        seen.clear()
        // The test settles after each write so each change is delivered before the next one.
        prefs.setHideAppIcons(true)
        settle()
        prefs.setIconShape(2)
        settle()
        prefs.setSelectedIconPack("com.example.icons")
        settle()
        prefs.setHomeEventWellBeingWidgetType("DARK_RED")
        settle()
        // Choosing an icon pack also emits on the icon-shape LiveData, which is why "shape true"
        // appears twice.
        assertEquals(listOf("hide true", "shape true", "shape true", "widget DARK_RED"), seen)
    }

    @Test
    fun appCacheFollowsInstallsWithCategories() {
        val prefs = SharedPreferencesHelper(app)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        settle()
        fun cache() = prefs.getAllAppsList().map { listOf(it.labelName, it.listTag, it.category) }
        // The cache is sorted by label. The list tag is the first letter, set only on the first
        // app of each letter, so Music after Maps gets "". An undefined category gives null.
        assertEquals(listOf(listOf("Clock", "C", "Productivity"), listOf("Launcher", "L", null), listOf("Maps", "M", "Maps & Navigation"),
            listOf("Music", "", "Music & Audio"), listOf("Notes", "N", "Productivity")), cache())
        // Categories appear once each, in the order first met in the cache.
        assertEquals(listOf("Productivity", "Maps & Navigation", "Music & Audio"), prefs.getAppCategories().map { it.name })

        TestSupport.installApp("com.example.camera", "Camera", android.content.pm.ApplicationInfo.CATEGORY_IMAGE)
        // Announces the install with the package-added broadcast, with the package in the data
        // URI.
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.camera")))
        // Camera now starts the C group, so Clock loses its "C" tag.
        eventually { assertEquals(listOf(listOf("Camera", "C", "Photos & Images"), listOf("Clock", "", "Productivity")), cache().take(2)) }

        shadowOf(app.packageManager).removeActivity(ComponentName("com.example.clock", "com.example.clock.MainActivity"))
        shadowOf(app.packageManager).removePackage("com.example.clock")
        // No broadcast is sent for the removal, so the cache is expected to catch up on the return
        // to home.
        home.pause().resume()
        eventually { assertEquals(listOf("Camera", "Launcher", "Maps", "Music", "Notes"), cache().map { it[0] }) }
    }

    /** The calendar: today's instances of (title, start) events, by start, as the instances URI gives them. */
    class CalendarStub : ContentProvider() {
        override fun onCreate() = true

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            // The last two path segments of the instances URI are the range start and end in
            // milliseconds.
            val (begin, end) = uri.pathSegments.takeLast(2).map { it.toLong() }
            val cursor = MatrixCursor(projection)
            // Returns only the events whose start is inside the range, sorted by start time.
            events.filter { it.second in begin..end }.sortedBy { it.second }.forEach { (title, start) ->
                cursor.addRow(projection!!.map {
                    // Each requested column is filled from this map, and unknown columns get null.
                    // The event id is the title.
                    mapOf("calendar_id" to 1, "title" to title, "dtstart" to start, "displayColor" to -16776961, "event_id" to title)[it]
                })
            }
            return cursor
        }

        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

        companion object {
            /**
             * Shared by every query and read again on each call, so the test can change the
             * calendar after the provider is registered.
             */
            var events = mutableListOf<Pair<String, Long>>()
        }
    }
}
