/*
 * Groups stateless helpers used by views and settings: touch handling for nested lists, permission
 * and connectivity checks, small UI conversions, and parsing of calendar durations. None of them
 * keeps state, so they may be called in any order. The network check reaches the app through
 * Flow.instance instead of a passed Context.
 */
package com.app.flowlauncher.Utils

import android.Manifest
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Process
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.flowlauncher.Flow
import com.app.flowlauncher.SharedPreferencesHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics

import kotlin.math.roundToInt

object Utils {

    /**
     * Keeps a vertical touch on a nested list that can scroll, so the feed around it does not take
     * the gesture.
     */
    val mScrollTouchListener = object : RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            // A list that cannot scroll in either direction leaves the whole gesture to its
            // parent.
            if (e.action == MotionEvent.ACTION_DOWN &&
                (rv.canScrollVertically(1) || rv.canScrollVertically(-1))
            ) {
                // Requested on ACTION_DOWN, so it covers the rest of the gesture. Returning false
                // still lets the list handle the touch itself.
                rv.parent.requestDisallowInterceptTouchEvent(true)
            }
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        }
    }

    fun checkCalenderPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) ==
                PackageManager.PERMISSION_GRANTED

    /** Usage access is an app-op; its default mode defers to the PACKAGE_USAGE_STATS permission. */
    fun checkUsagePermission(context: Context): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = appOps.checkOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName
        )
        // MODE_DEFAULT means the op follows the permission, so the permission decides. Any other
        // mode is final, and only MODE_ALLOWED counts as granted.
        return if (mode == AppOpsManager.MODE_DEFAULT) {
            context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) ==
                    PackageManager.PERMISSION_GRANTED
        } else {
            mode == AppOpsManager.MODE_ALLOWED
        }
    }

    fun vibrate(view: View) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    }

    /** Pulls down the notification shade when the swipe-down gesture is on. */
    fun displayNotificationDrawer(sharedPreferencesHelper: SharedPreferencesHelper, context: Context) {
        if (!sharedPreferencesHelper.getSwipeDownGesture()) return
        try {
            // StatusBarManager.expandNotificationsPanel is not public API; it needs EXPAND_STATUS_BAR.
            val statusBarService = context.getSystemService("statusbar")
            // The method is looked up by reflection at run time. Any failure, such as a missing
            // method or a denied permission, is reported instead of thrown.
            Class.forName("android.app.StatusBarManager")
                .getMethod("expandNotificationsPanel")
                .invoke(statusBarService)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /** Whether the device has a connected network. */
    fun isInternetAvailable(): Boolean {
        val connectivityManager =
            Flow.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // False when there is no active network or it is not yet connected.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    fun getTintedDrawable(context: Context, @DrawableRes drawable: Int, @ColorRes color: Int): Drawable? =
        ContextCompat.getDrawable(context, drawable)?.mutate()?.apply {
            setTint(ContextCompat.getColor(context, color))
        }

    fun dpToPx(dp: Float, context: Context): Int =
        (dp * context.resources.displayMetrics.density).roundToInt()

    /**
     * Milliseconds of an RFC 2445 duration as the calendar stores it, e.g. "P3600S", "PT1H30M",
     * "P1D" or "-P1W"; 0 when it cannot be read.
     */
    fun RFC2445ToMilliseconds(duration: String): Long {
        // Every part is optional, and the whole trimmed string must match. Because T is optional,
        // both "P3600S" and "P1DT2H" are accepted.
        val match = Regex("([+-]?)P(?:(\\d+)W)?(?:(\\d+)D)?T?(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?")
            .matchEntire(duration.trim()) ?: return 0L
        val (sign, weeks, days, hours, minutes, seconds) = match.destructured
        // A group that did not match comes back empty and counts as 0.
        fun part(value: String) = value.toLongOrNull() ?: 0L
        // E.g. "PT1H30M" gives 3600 + 1800 = 5400 seconds, which is 5400000 ms; "-P1W" gives
        // -604800000.
        val totalSeconds = part(weeks) * 604800 + part(days) * 86400 + part(hours) * 3600 +
                part(minutes) * 60 + part(seconds)
        return (if (sign == "-") -1 else 1) * totalSeconds * 1000
    }
}
