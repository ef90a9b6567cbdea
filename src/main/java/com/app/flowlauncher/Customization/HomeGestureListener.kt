package com.app.flowlauncher.Customization

import android.view.MotionEvent

import javax.inject.Inject

import kotlin.math.abs

/**
 * The home page's swipe-down rule, shared by the touch listeners of the page and of its
 * favourites list.
 */
class HomeGestureListener @Inject constructor() {

    /** A fling that runs mostly downwards over more than 100 px. */
    fun isSwipeDown(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean =
        e1 != null && e2.y - e1.y > 100 && abs(velocityY) > abs(velocityX)
}
