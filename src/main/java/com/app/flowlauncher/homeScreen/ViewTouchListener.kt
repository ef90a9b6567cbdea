package com.app.flowlauncher.homeScreen

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import kotlin.math.abs

/**
 * Home gestures on a view of the home page: a double tap locks the screen, a swipe down opens the
 * notification tray. Upward and sideways drags are left to the pagers (drawer and feeds).
 */
class ViewTouchListener(
    context: Context,
    private val view: View,
    private val fragment: HomeScreenFragment
) : View.OnTouchListener {

    private val gestureDetector =
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean {
                // The pagers may take the touch only once it is known not to be a swipe down.
                view.parent.requestDisallowInterceptTouchEvent(true)
                return true
            }

            override fun onScroll(
                e1: MotionEvent?,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                // A negative distanceY means the finger moves down.
                view.parent.requestDisallowInterceptTouchEvent(distanceY < 0 && abs(distanceY) > abs(distanceX))
                return false
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                fragment.lockScreen()
                return true
            }

            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                if (fragment.homeGestureListener.isSwipeDown(e1, e2, velocityX, velocityY)) {
                    fragment.openNotificationTray()
                }
                return false
            }
        })

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        // A clickable view (the clock) still gets its own click.
        return !view.isClickable
    }
}
