package com.app.flowlauncher.Utils

import android.graphics.Color

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CalenderUtils {

    /**
     * The time of day of epochMillis, e.g. "10:30"; withMarker adds the AM/PM marker, as for a
     * lone start or the end of "10:30 - 11:00 AM".
     */
    fun convertSecondsToHMmSs(epochMillis: Long, withMarker: Boolean): String =
        SimpleDateFormat(if (withMarker) "h:mm a" else "h:mm", Locale.getDefault()).format(Date(epochMillis))

    /** The calendar's colour made opaque, as the provider may store it without alpha. */
    fun getDisplayColor(calendarColor: Int): Int =
        Color.rgb(Color.red(calendarColor), Color.green(calendarColor), Color.blue(calendarColor))
}
