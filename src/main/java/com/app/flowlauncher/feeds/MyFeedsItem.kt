package com.app.flowlauncher.feeds

import android.appwidget.AppWidgetProviderInfo

/**
 * The rows of the feed: the header, the launcher's own widgets, app widgets and the footer.
 */
sealed class MyFeedsItem {
    object Header : MyFeedsItem()
    object Footer : MyFeedsItem()
    object CalendarFlowWidget : MyFeedsItem()
    object TodoFlowWidget : MyFeedsItem()
    object ScreenTimeFlowWidget : MyFeedsItem()
    data class AppWidget(val appWidgetProviderInfo: AppWidgetProviderInfo, val widgetId: Int) : MyFeedsItem()
    data class HabitTrackerWidget(val widgetId: Int, val habitId: Long) : MyFeedsItem()
}
