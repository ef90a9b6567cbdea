/*
 * Drives the home screen's focus timer under Robolectric. A tap on the focus button opens a
 * duration dialog, and choosing a duration starts PomodoroTimerService with a TIMER extra. The
 * test then builds that service by hand and feeds it the intents the activity starts, so the
 * card's countdown can be read after the main looper's clock is moved on. The second test checks
 * that a saved running status is reset when the activity comes up and no service is running.
 */
package com.app.flowlauncher.settings

import android.app.ActivityManager
import android.content.ComponentName
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.app.flowlauncher.R
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.TestSupport
import com.app.flowlauncher.TestSupport.app
import com.app.flowlauncher.TestSupport.settle
import com.app.flowlauncher.homeScreen.HomeActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FocusTimerTest {

    /**
     * A getter, so a new helper over the test application is made on every use.
     */
    private val prefs get() = SharedPreferencesHelper(app)

    /**
     * Runs the main looper's due tasks and moves its clock by ms; with the default 0 only what is
     * already due runs, while idle(1000) moves the countdown by one second, 25 : 00 to 24 : 59.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The home page's fragment manager (the vertical pager's) and its HomeScreenFragment's view. */
    private fun HomeActivity.pages() = supportFragmentManager.findFragmentByTag("f0")!!.childFragmentManager
    /**
     * Both lookups use !!, so the test fails at once if the page or its fragment is not there yet.
     */
    private fun HomeActivity.page() = pages().findFragmentByTag("f0")!!.requireView()

    @Test
    fun focusButtonStartsACountdownOnTheCardThatSurvivesAResumeAndStopEndsIt() {
        TestSupport.returningUser()
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        settle()
        val home = controller.get()
        val page = home.page()
        val card = page.findViewById<View>(R.id.pomodoro_timer_card_view)
        val focus = page.findViewById<View>(R.id.focus_btn)
        val timer = page.findViewById<TextView>(R.id.pomodoro_timer)

        // idle() lets the dialog be added before it is looked up in the page's fragment manager;
        // single fails unless exactly one PomodoroDialog is there, and duration2 is the choice
        // that sends "25".
        focus.performClick(); idle()
        (home.pages().fragments.single { it is PomodoroDialog }).requireView().findViewById<View>(R.id.duration2).performClick()
        // Robolectric records the started service instead of running it, so the next lines build
        // the service from this intent.
        val start = shadowOf(app).nextStartedService
        assertEquals("25", start.getStringExtra("TIMER"))
        // Flags 0 and start id 1; the resume below sends start id 2 to the same instance, as a
        // second start command would reach a running service.
        val service = Robolectric.buildService(PomodoroTimerService::class.java, start).create().startCommand(0, 1)
        idle()
        assertEquals("25 : 00", timer.text.toString())
        assertEquals(View.VISIBLE, card.visibility)
        // INVISIBLE rather than GONE, so the button keeps its place while the card shows.
        assertEquals(View.INVISIBLE, focus.visibility)
        idle(1000)
        assertEquals("24 : 59", timer.text.toString())

        // Back on the home page while the service runs: the run goes on where it was.
        val running = ActivityManager.RunningServiceInfo().apply { this.service = ComponentName(app, PomodoroTimerService::class.java) }
        // ActivityManager now lists the service as running, so the resume finds a run to continue;
        // the second test leaves this list empty.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(running))
        controller.pause().resume()
        val resume = shadowOf(app).nextStartedService
        // The resume intent carries no TIMER, so the service keeps its own remaining time: one
        // more second gives 24 : 58, not a fresh 25 : 00.
        assertFalse(resume.hasExtra("TIMER"))
        service.withIntent(resume).startCommand(0, 2)
        idle(1000)
        assertEquals("24 : 58", timer.text.toString())

        page.findViewById<View>(R.id.pomodoro_stop_view).performClick(); idle()
        (home.supportFragmentManager.fragments.single { it is PomodoroStopBottomSheet })
            .requireView().findViewById<View>(R.id.stop_focus_mode_button).performClick()
        // Stopping only records a stopService call; the service is not destroyed by Robolectric,
        // so the next line destroys it by hand before the card is checked.
        assertEquals(PomodoroTimerService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service.destroy(); idle()
        assertEquals(View.GONE, card.visibility)
        assertEquals(View.VISIBLE, focus.visibility)
        assertEquals("POMODORO_STOPPED", prefs.getPomodoroStatus())
    }

    @Test
    fun aStaleRunningStatusIsResetOnResumeWhenTheServiceIsGone() {
        TestSupport.returningUser()
        // A running status with no service in ActivityManager's list.
        prefs.setPomodoroStatusStatus("POMODORO_RUNNING")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        settle()
        assertEquals("POMODORO_STOPPED", prefs.getPomodoroStatus())
        // The status is reset instead of the service being restarted: no start is recorded and the
        // card stays hidden.
        assertEquals(null, shadowOf(app).nextStartedService)
        assertEquals(View.GONE, home.page().findViewById<View>(R.id.pomodoro_timer_card_view).visibility)
    }
}
