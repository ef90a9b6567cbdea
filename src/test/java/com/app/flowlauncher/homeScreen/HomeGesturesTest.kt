package com.app.flowlauncher.homeScreen

import android.accessibilityservice.AccessibilityServiceInfo
import android.app.StatusBarManager
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityManager
import com.app.flowlauncher.Customization.LockAccessibilityService
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.TestSupport
import com.app.flowlauncher.TestSupport.app
import com.app.flowlauncher.TestSupport.settle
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
import org.robolectric.util.ReflectionHelpers

/** Home gestures on the home page; a shadow records the notification shade being pulled down. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HomeGesturesTest.ShadeShadow::class])
class HomeGesturesTest {

    @Implements(StatusBarManager::class)
    class ShadeShadow {
        @Implementation
        fun expandNotificationsPanel() { expanded = true }
        companion object { var expanded = false }
    }

    @Test
    fun doubleTapLocksAndSwipeDownOpensTheShadeOnlyWhenEnabled() {
        TestSupport.returningUser()
        val prefs = SharedPreferencesHelper(app)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        settle()
        val page = home.supportFragmentManager.fragments.filterIsInstance<HomeVerticalSlidingFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<HomeScreenFragment>().single().requireView()
        fun touch(vararg steps: Triple<Int, Long, Float>) {
            val start = SystemClock.uptimeMillis()
            for ((action, at, y) in steps)
                page.dispatchTouchEvent(MotionEvent.obtain(start, start + at, action, 10f, y, 0))
        }
        fun doubleTap() = touch(Triple(MotionEvent.ACTION_DOWN, 0, 10f), Triple(MotionEvent.ACTION_UP, 50, 10f),
            Triple(MotionEvent.ACTION_DOWN, 150, 10f), Triple(MotionEvent.ACTION_UP, 200, 10f))
        fun swipeDown() = touch(Triple(MotionEvent.ACTION_DOWN, 0, 10f), Triple(MotionEvent.ACTION_MOVE, 20, 150f),
            Triple(MotionEvent.ACTION_MOVE, 40, 300f), Triple(MotionEvent.ACTION_UP, 50, 400f))

        prefs.setIsDoubleTapEnabled(true)
        doubleTap()
        assertEquals(null, shadowOf(app).nextStartedService)
        val lock = AccessibilityServiceInfo()
        ReflectionHelpers.setField(lock, "mResolveInfo", ResolveInfo().apply {
            serviceInfo = ServiceInfo().apply { packageName = app.packageName; name = LockAccessibilityService::class.java.name }
        })
        shadowOf(app.getSystemService(AccessibilityManager::class.java)).setEnabledAccessibilityServiceList(listOf(lock))
        prefs.setIsDoubleTapEnabled(false)
        doubleTap()
        assertEquals(null, shadowOf(app).nextStartedService)
        prefs.setIsDoubleTapEnabled(true)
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
}
