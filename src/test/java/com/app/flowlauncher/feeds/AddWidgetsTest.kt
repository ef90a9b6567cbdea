/*
 * Drives the feeds page the way a user adds widgets and checks what gets saved and shown. Both
 * tests start with an empty saved widget list, open the feeds page through FeedsUi, and tap
 * through the add-widgets sheet. The first test adds the built-in task widget and then an
 * installed app's widget. That second widget goes through the system bind request and its result.
 * The second test sends the user out to other activities to create and tick a habit, then returns
 * to pick that habit for the yearly widget and resizes it.
 */
package com.app.flowlauncher.feeds

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Process
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.app.flowlauncher.R
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.TestSupport
import com.app.flowlauncher.feeds.FeedsUi.dialog
import com.app.flowlauncher.feeds.FeedsUi.find
import com.app.flowlauncher.feeds.FeedsUi.idle
import com.app.flowlauncher.feeds.FeedsUi.tap
import com.app.flowlauncher.habitTracker.HabitManager
import com.app.flowlauncher.widgets.WidgetsService
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class AddWidgetsTest {
    private val prefs = SharedPreferencesHelper(TestSupport.app)
    /**
     * Exact description text of the habit tracker entry in the add-widgets sheet; tap matches on
     * the whole text, so any wording change in the listing breaks both lookups.
     */
    private val habitWidget = "Keep Track of your Habits daily with our beautiful yearly progress widget."

    /** A flow widget from the listing, then an app's widget through its carousel and the bind permission. */
    @Test
    fun flowWidgetAndAppWidgetAddedFromTheListing() {
        TestSupport.returningUser()
        TestSupport.installApp("com.example.weather", "Weather")
        shadowOf(TestSupport.app.packageManager).setApplicationIcon("com.example.weather", ColorDrawable(Color.BLUE))
        // A provider shaped like an installed app's widget: its package matches the installed
        // Weather app and its uid is this process, so the launcher can list and bind it. The
        // minHeight of 200 gives it a fixed starting height.
        val forecast = AppWidgetProviderInfo().apply {
            provider = ComponentName("com.example.weather", "com.example.weather.Forecast")
            providerInfo = ActivityInfo().apply {
                packageName = provider.packageName
                name = provider.className
                nonLocalizedLabel = "Forecast"
                applicationInfo = ApplicationInfo().apply { packageName = provider.packageName; uid = Process.myUid() }
            }
            minHeight = 200
        }
        val widgets = shadowOf(AppWidgetManager.getInstance(TestSupport.app))
        widgets.addInstalledProvidersForProfile(Process.myUserHandle(), forecast)
        // Starts from no saved widgets so the ids asserted later are only the ones added here.
        prefs.saveSelectedAppWidgetsList(emptyList())
        val home = FeedsUi.openFeeds().get()
        val page = home.window.decorView
        // Counts the receivers LocalBroadcastManager holds for the dismiss action by reading its
        // private action map. getValue throws if no receiver was ever registered for that action.
        fun dismissListeners() = ReflectionHelpers.getField<Map<String, List<*>>>(LocalBroadcastManager.getInstance(home), "mActions")
            .getValue(WidgetsService.DIALOG_DISMISS_BROADCAST).size
        // Taken before any sheet opens, so the final comparison shows that every sheet opened here
        // unregistered itself.
        val listening = dismissListeners()

        tap(page, "+ Add widgets")
        tap(dialog(), "Boost your productivity with a task widget that allows you to easily add your to-dos and stay on top of your tasks")
        // The task widget is saved under id -2; the sheet must close once a flow widget is picked.
        assertEquals(listOf(-2), prefs.selectedAppWidgetsList.map { it.widgetId })
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertNotNull(find(page, "No tasks for today"))

        tap(page, "+ Add widgets")
        tap(dialog(), "Weather")
        // Tapping an app's name opens its carousel, whose counter reflects the single provider
        // registered above.
        assertEquals("1 widget", dialog().findViewById<TextView>(R.id.widget_count_tv).text.toString())
        tap(dialog(), "Forecast")
        TestSupport.settle()
        // Choosing an app widget asks for bind permission through a started activity; the widget
        // id the launcher allocated travels in the request's extras, with -1 as the fallback.
        val bind = shadowOf(home).nextStartedActivityForResult
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.intent.action)
        val id = bind.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
        widgets.addBoundWidget(id, forecast) // the system binds the widget once the user allows it
        // Answering RESULT_OK with the same id stands in for the user allowing the bind, after
        // which the launcher appends the widget after the task widget.
        shadowOf(home).receiveResult(bind.intent, Activity.RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        idle()
        assertEquals(listOf(-2, id), prefs.selectedAppWidgetsList.map { it.widgetId })
        assertNotNull(find(page, "Weather"))
        // The closed sheets stop listening for the dismiss broadcast.
        assertEquals(listening, dismissListeners())
    }

    /** A habit created from the listing, ticked for today, then chosen for its yearly widget. */
    @Test
    fun habitCreatedTickedAndShownInItsWidget() {
        TestSupport.returningUser()
        prefs.saveSelectedAppWidgetsList(emptyList())
        val controller = FeedsUi.openFeeds()
        val home = controller.get()
        val page = home.window.decorView
        // The habit widget sits far enough down the sheet's list that it must be scrolled into
        // view. find only walks views that the RecyclerView has actually laid out.
        fun pickHabitWidget() {
            tap(page, "+ Add widgets")
            dialog().findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(3)
            idle()
            tap(dialog(), habitWidget)
        }
        // With no habits yet, picking the widget starts the habit creation screen instead of
        // adding a widget.
        pickHabitWidget()

        // The home activity is paused and stopped while the creation and habit list screens run,
        // as it would be behind them.
        controller.pause().stop()
        val create = TestSupport.startNext(home).get()
        create.findViewById<EditText>(R.id.habit_name_edit_text).setText("Read")
        create.findViewById<View>(R.id.circle_3).performClick()
        create.findViewById<View>(R.id.save_button).performClick()
        // Saving the habit opens the habit list, where tapping row 0 ticks today and records
        // today's ISO date.
        val habits = TestSupport.startNext(create).get()
        val list = habits.findViewById<ListView>(R.id.habits_list_recycler_view)
        list.performItemClick(list.getChildAt(0), 0, 0)
        assertTrue(list.isItemChecked(0))
        assertEquals(listOf(LocalDate.now().toString()), HabitManager.getHabits(habits)[0].completedDates)
        // Returning to the home activity lets the second pick find the habit that now exists.
        controller.restart().start().resume()

        pickHabitWidget()
        // With a habit saved, the pick shows a choice dialog of habits; row 0 is the one named
        // Read.
        val choice = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        choice.performItemClick(choice.getChildAt(0), 0, 0)
        idle()
        assertEquals("Read", page.findViewById<TextView>(R.id.habit_name).text.toString())
        val grid = page.findViewById<GridView>(R.id.yearly_grid)
        // Grid positions are zero-based days of the year, so for example 1 February, day 32, is
        // position 31.
        val today = grid.adapter.getView(LocalDate.now().dayOfYear - 1, null, grid).findViewById<View>(R.id.grid_iv)
        assertEquals(home.getColor(R.color.dark_blue_checked), (today.background as ColorDrawable).color)

        // Resizing up past the widget's top keeps the last height above zero.
        val feeds = page.findViewById<View>(R.id.feeds_recycler_view)
        tap(feeds, "Habit Tracker")
        tap(dialog(), "Move Widget")
        val background = page.findViewById<View>(R.id.widget_background)
        // Drags the resize handle upward by the widget's full height plus 100 px, past its top
        // edge.
        FeedsUi.drag(feeds, page.findViewById(R.id.resize_handle), 0f, -background.height - 100f)
        assertTrue(prefs.getWidgetHeight(WidgetsService.HABIT_TRACKER_WIDGET_ID)!! > 0 && background.height > 0)
    }
}
