package com.app.flowlauncher.feeds

import android.appwidget.AppWidgetHostView
import android.content.Context

/**
 * The view WidgetHost creates for each app widget on the feed.
 */
class WidgetView(context: Context) : AppWidgetHostView(context)
