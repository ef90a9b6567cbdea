package com.app.flowlauncher

/** A foreground or background usage event: event is "Moved to foreground" or "Moved to background". */
data class CustomUsageEvents(val packageName: String, val timestamp: Long?, val event: String)
