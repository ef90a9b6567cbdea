package com.app.flowlauncher.feeds

/**
 * Actions of WidgetEditDialog, handled by the feed that shows it.
 */
interface ItemClickListener {
    fun resizeClicked(widgetId: Int)
    fun customiseClicked()
    fun addWidgetsClicked()
    fun removeClicked()
}
