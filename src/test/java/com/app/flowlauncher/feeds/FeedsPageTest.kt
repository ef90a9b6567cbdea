/*
 * Checks the feeds page contents and the options each widget offers. The first test fakes a
 * calendar provider and usage events, then checks the clock, the screen-time summary and the event
 * and settings taps. The second test saves three widgets, including a bound app widget with id 5.
 * It then uses each widget's option sheet to reorder, resize, open customisation and remove.
 */
package com.app.flowlauncher.feeds

import android.app.usage.UsageEvents.Event.ACTIVITY_PAUSED
import android.app.usage.UsageEvents.Event.ACTIVITY_RESUMED
import android.app.usage.UsageStatsManager
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.flowlauncher.Customization.CustomizationActivity
import com.app.flowlauncher.R
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.TestSupport
import com.app.flowlauncher.feeds.FeedsUi.dialog
import com.app.flowlauncher.feeds.FeedsUi.drag
import com.app.flowlauncher.feeds.FeedsUi.find
import com.app.flowlauncher.feeds.FeedsUi.tap
import com.app.flowlauncher.settings.SettingsActivityV2
import com.app.flowlauncher.widgets.WidgetModel
import com.app.flowlauncher.widgets.WidgetsService
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class FeedsPageTest {
    /** The phone's calendar: one event today. */
    class Calendar42 : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, columns: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(columns).apply {
                addRow(arrayOf(1, "Team sync", System.currentTimeMillis(), "P3600S", "-16776961", "me@example.com", "42"))
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private val prefs = SharedPreferencesHelper(TestSupport.app)

    /**
     * Saves the widgets in the given order, each wrapped in a WidgetModel, before the page is
     * opened.
     */
    private fun saveWidgets(vararg ids: Int) = prefs.saveSelectedAppWidgetsList(ids.map { WidgetModel(it) })

    @Test
    fun feedsShowTodaysEventsClockAndScreenTime() {
        TestSupport.returningUser()
        TestSupport.installPhoneApps()
        Robolectric.setupContentProvider(Calendar42::class.java, CalendarContract.AUTHORITY)
        val usage = shadowOf(TestSupport.app.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager)
        val now = System.currentTimeMillis()
        // Records one usage session for an app as a resume event followed by a pause event the
        // given number of minutes later.
        fun use(pkg: String, from: Long, minutes: Int) {
            usage.addEvent(pkg, from, ACTIVITY_RESUMED)
            usage.addEvent(pkg, from + minutes * 60_000L, ACTIVITY_PAUSED)
        }
        // Today's sessions add up to 30 + 10 + 5 + 1 = 46 minutes. Yesterday's single 20-minute
        // Maps session makes (46 − 20) / 20 = 130% from yesterday. Only the three longest apps are
        // listed, so the 1-minute clock session is absent.
        use("com.example.maps", now - 100 * 60_000L, 30)
        use("com.example.music", now - 60 * 60_000L, 10)
        use("com.example.notes", now - 40 * 60_000L, 5)
        use("com.example.clock", now - 30 * 60_000L, 1)
        use("com.example.maps", now - 24 * 3_600_000L, 20)
        saveWidgets(WidgetsService.EVENTS_WIDGET_ID, WidgetsService.TODO_WIDGET_ID, WidgetsService.SCREEN_TIME_WIDGET_ID)

        val home = FeedsUi.openFeeds().get()
        val feeds = home.findViewById<View>(R.id.feeds_recycler_view)
        val calendar = Calendar.getInstance()
        // The clock is expected in 24-hour form, built from the same wall time the page reads.
        val clock = "%02d:%02d".format(calendar[Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE])
        assertEquals(clock, feeds.findViewById<TextView>(R.id.time_text).text.toString())
        val screenTime = TestSupport.visibleTexts(feeds.findViewById<View>(R.id.screentime_text).parent as View)
        assertEquals(listOf("46m", "130% from yesterday", "Maps", "30m", "Music", "10m", "Notes", "5m"), screenTime)

        tap(feeds, "Team sync")
        val event = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, event.action)
        // The tapped event opens the calendar's event uri built from the id column of the fake
        // row.
        assertEquals(Uri.withAppendedPath(CalendarContract.Events.CONTENT_URI, "42"), event.data)
        feeds.findViewById<View>(R.id.settings_iv).performClick()
        assertEquals(SettingsActivityV2::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }

    /** Each widget's options: move (drag to reorder), resize (height kept), customise, remove. */
    @Test
    fun widgetOptionsMoveResizeCustomiseAndRemove() {
        TestSupport.returningUser()
        TestSupport.installApp("com.example.weather", "Weather")
        val weather = AppWidgetProviderInfo().apply {
            provider = ComponentName("com.example.weather", "com.example.weather.Forecast")
            minHeight = 200
        }
        shadowOf(AppWidgetManager.getInstance(TestSupport.app)).addBoundWidget(5, weather)
        saveWidgets(WidgetsService.EVENTS_WIDGET_ID, WidgetsService.TODO_WIDGET_ID, 5)
        val home = FeedsUi.openFeeds().get()
        val feeds = home.findViewById<View>(R.id.feeds_recycler_view)

        tap(feeds, "Tasks")
        tap(dialog(), "Move Widget")
        // In move mode each row shows a drag handle; the handle is looked up inside the row
        // holding the Tasks title.
        val handle = (feeds as RecyclerView).findContainingItemView(find(feeds, "Tasks")!!)!!.findViewById<View>(R.id.drag_handle)
        assertEquals(View.VISIBLE, handle.visibility)
        // Far enough to pass the row above and half its own height, as ItemTouchHelper needs.
        val (events, tasks) = (1..2).map { feeds.findViewHolderForAdapterPosition(it)!!.itemView }
        drag(feeds, handle, 0f, -maxOf(tasks.top - events.top, tasks.height / 2) - 1f)
        // Tasks now comes before events, so the order is the task widget, then the events widget,
        // then the app widget with id 5.
        assertEquals(listOf(-2, -1, 5), prefs.selectedAppWidgetsList.map { it.widgetId })

        tap(feeds, "Weather")
        tap(dialog(), "Resize Widget")
        val container = feeds.findViewById<View>(R.id.widget_container)
        // The app widget starts at its minHeight of 200; dragging the handle 100 px down saves and
        // applies a height of 300.
        drag(feeds, feeds.findViewById(R.id.resize_handle), 0f, 100f)
        assertEquals(300, prefs.getWidgetHeight(5))
        assertEquals(300, container.height)

        tap(feeds, "Weather")
        tap(dialog(), "Customise Launcher")
        assertEquals(CustomizationActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        // The options sheet is still the latest dialog after the customisation screen is started,
        // so Remove Widget is tapped on it.
        tap(dialog(), "Remove Widget")
        assertEquals(listOf(-2, -1), prefs.selectedAppWidgetsList.map { it.widgetId })
        assertNull(find(feeds, "Weather"))
    }
}
