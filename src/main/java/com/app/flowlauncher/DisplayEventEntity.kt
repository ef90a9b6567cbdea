package com.app.flowlauncher

import android.graphics.drawable.Drawable

/** One app-usage session; endTime is 1L while the session is still open. */
class DisplayEventEntity(val packageName: String, var startTime: Long, val endTime: Long) {
    lateinit var appIcon: Drawable
    var appName: String = ""
}
