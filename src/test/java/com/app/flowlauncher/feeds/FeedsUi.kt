package com.app.flowlauncher.feeds

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.app.flowlauncher.R
import com.app.flowlauncher.homeScreen.HomeActivity
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** What the feeds tests share: the feeds page opened as a user swipes to it, and a user's taps and drags. */
object FeedsUi {
    /** Lets the app's timers, frames and background work run for [ms] of app time. */
    fun idle(ms: Long = 400) = repeat((ms / 20).toInt()) {
        Thread.sleep(5)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    fun openFeeds(): ActivityController<HomeActivity> {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        home.get().findViewById<ViewPager2>(R.id.home_view_pager).setCurrentItem(1, false)
        idle()
        return home
    }

    fun find(root: View, text: String): View? {
        if (root.visibility != View.VISIBLE) return null
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps the text [text] (or the nearest clickable view around it). */
    fun tap(root: View, text: String, long: Boolean = false) {
        var view: View? = find(root, text) ?: error("\"$text\" is not shown")
        while (!(if (long) view!!.isLongClickable else view!!.hasOnClickListeners())) view = view.parent as View
        if (long) view.performLongClick() else view.performClick()
        idle()
    }

    fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /** A finger put down on [view], moved by (dx, dy) in steps, and lifted. */
    fun drag(target: View, view: View, dx: Float, dy: Float) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val origin = IntArray(2).also { target.getLocationInWindow(it) }
        val x = at[0] - origin[0] + view.width / 2f
        val y = at[1] - origin[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        fun send(action: Int, i: Int) {
            target.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20L, action, x + dx * i / 10, y + dy * i / 10, 0))
            idle(20)
        }
        send(MotionEvent.ACTION_DOWN, 0)
        for (i in 1..10) send(MotionEvent.ACTION_MOVE, i)
        send(MotionEvent.ACTION_UP, 10)
        idle()
    }
}
