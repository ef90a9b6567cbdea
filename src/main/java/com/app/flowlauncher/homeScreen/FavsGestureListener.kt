package com.app.flowlauncher.homeScreen

import android.view.GestureDetector
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import com.app.flowlauncher.Customization.VegaLayoutManager.VegaLayoutManager

import kotlin.math.abs

/**
 * Home gestures on the favourites list: a double tap locks the screen, and a swipe down opens the
 * notification tray when the list was at its top before the swipe and is still there after it.
 */
class FavsGestureListener(
    private val recyclerView: RecyclerView,
    private val context: HomeScreenFragment,
    private val intValueCycleDataClass: IntValueCycleDataClass
) : GestureDetector.SimpleOnGestureListener() {

    private fun firstVisiblePosition(): Int =
        (recyclerView.layoutManager as VegaLayoutManager).findFirstVisibleItemPosition()

    override fun onDown(e: MotionEvent): Boolean {
        intValueCycleDataClass.prevState = firstVisiblePosition()
        recyclerView.parent.requestDisallowInterceptTouchEvent(true)
        return false
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        // Vertical drags stay with the list, except an upward one at its end, which goes to the
        // drawer; sideways drags go to the feeds pager.
        val vertical = abs(distanceY) > abs(distanceX)
        recyclerView.parent.requestDisallowInterceptTouchEvent(
            vertical && (distanceY < 0 || recyclerView.canScrollVertically(1))
        )
        return false
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        context.lockScreen()
        return true
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        intValueCycleDataClass.currentState = firstVisiblePosition()
        if (intValueCycleDataClass.prevState == 0 && intValueCycleDataClass.currentState == 0
            && context.homeGestureListener.isSwipeDown(e1, e2, velocityX, velocityY)
        ) {
            context.openNotificationTray()
        }
        return false
    }
}
