package com.app.flowlauncher.widgets

/**
 * One widget on the feed, as saved in SharedPreferencesHelper's selected widgets list. A negative
 * widgetId is one of the launcher's own widgets (WidgetsService ids), otherwise it is an app widget
 * id allocated by the widget host. habitId names the habit a habit tracker widget shows.
 */
data class WidgetModel(val widgetId: Int, val habitId: Long = -1L)
