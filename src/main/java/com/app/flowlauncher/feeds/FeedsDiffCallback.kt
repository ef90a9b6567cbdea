package com.app.flowlauncher.feeds

import androidx.recyclerview.widget.DiffUtil

/**
 * Rows are the same when they show the same widget. An app widget is known by its id alone, since
 * its provider info is looked up again on every reload; the other rows are compared by value.
 */
class FeedsDiffCallback(
    private val oldList: List<MyFeedsItem>,
    private val newList: List<MyFeedsItem>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return if (oldItem is MyFeedsItem.AppWidget && newItem is MyFeedsItem.AppWidget) {
            oldItem.widgetId == newItem.widgetId
        } else {
            oldItem == newItem
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        areItemsTheSame(oldItemPosition, newItemPosition)
}
