package com.app.flowlauncher

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

import java.util.Calendar

/** Usage-time arithmetic and formatting shared by the home page, the drawer and the feed. */
object Constants {

    /** The sessions of one app. */
    class AppEvents(val appEvents: List<DisplayEventEntity?>)

    /** The default home app's package, which is left out of usage totals. */
    fun findLauncher(context: Context?): String {
        val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        return context?.packageManager?.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY)
            ?.activityInfo?.packageName ?: context?.packageName ?: ""
    }

    /**
     * Sum of the sessions' lengths in ms. A session still open (endTime 1L) counts up to now, or to
     * the end of its own day when it began on an earlier day.
     */
    fun findTotalUsage(events: List<DisplayEventEntity?>?): Long {
        val now = System.currentTimeMillis()
        return events.orEmpty().filterNotNull().sumOf { event ->
            val end = if (event.endTime == 1L) minOf(now, endOfDay(event.startTime)) else event.endTime
            end - event.startTime
        }
    }

    private fun endOfDay(time: Long): Long = Calendar.getInstance().apply {
        timeInMillis = time
        set(Calendar.HOUR_OF_DAY, 23)
        set(Calendar.MINUTE, 59)
        set(Calendar.SECOND, 59)
        set(Calendar.MILLISECOND, 999)
    }.timeInMillis

    /** Today's total against yesterday's, as a signed whole percentage of yesterday's. */
    fun calculateTotalImprovement(
        today: List<DisplayEventEntity?>?,
        yesterday: List<DisplayEventEntity?>?
    ): Int {
        val yesterdayTotal = findTotalUsage(yesterday)
        if (yesterdayTotal == 0L) return 0
        return ((findTotalUsage(today) - yesterdayTotal) * 100 / yesterdayTotal).toInt()
    }

    /** The sessions whose app name is appLabel. */
    fun getSpecificAppEvents(events: List<DisplayEventEntity?>?, appLabel: String?): AppEvents =
        AppEvents(events.orEmpty().filter { it?.appName == appLabel })

    /** The time from start to end (ms) as short text such as "1h 5m"; "" under a second. */
    fun formatTotalTime(start: Long, end: Long, flag: Boolean): String {
        val seconds = (end - start) / 1000
        return if (seconds <= 0) "" else convertSeconds(seconds.toInt())
    }

    /** Seconds as short text: "2h 5m", "5m" or "40s". */
    fun convertSeconds(seconds: Int): String {
        val hours = seconds / 3600
        val minutes = seconds % 3600 / 60
        return when {
            hours > 0 -> "${hours}h ${minutes}m"
            minutes > 0 -> "${minutes}m"
            else -> "${seconds}s"
        }
    }
}
