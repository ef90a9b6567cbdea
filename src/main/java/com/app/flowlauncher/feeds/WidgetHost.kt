/*
 * Hosts app widgets under host id 1 and builds a WidgetView for each widget. Starting and stopping
 * listening log any exception instead of letting it escape.
 */
package com.app.flowlauncher.feeds

import android.appwidget.AppWidgetHost
import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.util.Log

class WidgetHost(private val context: Context) :
    AppWidgetHost(context, 1) {
    override fun onCreateView(
        context: Context,
        appWidgetId: Int,
        appWidget: AppWidgetProviderInfo?
    ): AppWidgetHostView {
        val hostView: AppWidgetHostView = WidgetView(context)
        hostView.setAppWidget(appWidgetId, appWidget)
        return hostView
    }

    override fun startListening() {
        try {
            super.startListening()
            Log.e("WIDGET_START_LISTEN", "WORKING")
        } catch (e: Exception) {
            Log.e("WIDGET_START_LISTEN", e.toString())
        }
    }

    override fun stopListening() {
        try {
            super.stopListening()
            Log.e("WIDGET_STOP_LISTEN", "WORKING")
        } catch (e: Exception) {
            Log.e("WIDGET_STOP_LISTEN", e.toString())
        }


        // This runs after the try, so the host's views are cleared even when stopping threw.
        clearViews()
    }
}
