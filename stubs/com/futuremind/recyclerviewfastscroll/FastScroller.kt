// Stand-in for the FutureMind fast scroller (com.futuremind.recyclerviewfastscroll), which no registry serves here:
// a vertical track whose handle follows the RecyclerView's scroll and scrolls the list when it is dragged.
package com.futuremind.recyclerviewfastscroll

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class FastScroller @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val handle = View(context).apply { setBackgroundColor(IDLE_COLOR) }
    private var recyclerView: RecyclerView? = null
    private var dragging = false

    init {
        addView(handle, LayoutParams(LayoutParams.MATCH_PARENT, (48 * resources.displayMetrics.density).toInt()))
    }

    fun setRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                if (dragging) return
                val range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent()
                moveHandle(if (range > 0) rv.computeVerticalScrollOffset().toFloat() / range else 0f)
            }
        })
    }

    private fun moveHandle(fraction: Float) {
        handle.translationY = fraction * (height - handle.height)
    }

    private fun markDragging(value: Boolean) {
        dragging = value
        handle.setBackgroundColor(if (value) DRAG_COLOR else IDLE_COLOR)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val list = recyclerView ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Only a touch on the handle starts a drag; any other touch goes to the list below.
                if (event.y < handle.translationY || event.y > handle.translationY + handle.height) return false
                markDragging(true)
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                markDragging(false)
                return true
            }
        }
        // The handle's centre follows the finger, and the list shows the item at the same fraction.
        val fraction = ((event.y - handle.height / 2f) / (height - handle.height)).coerceIn(0f, 1f)
        moveHandle(fraction)
        val count = list.adapter?.itemCount ?: 0
        if (count > 0) {
            (list.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(((count - 1) * fraction).toInt(), 0)
        }
        return true
    }

    private companion object {
        const val IDLE_COLOR = 0xFF9E9E9E.toInt()
        const val DRAG_COLOR = 0xFF424242.toInt()
    }
}
