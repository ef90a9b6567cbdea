package com.app.flowlauncher.Customization.VegaLayoutManager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The favourites list: a vertical list whose rows shrink and fade while they scroll out at the
 * top. It attaches no snap helper of its own; the home page attaches a PagerSnapHelper.
 */
class VegaLayoutManager : LinearLayoutManager(null) { // LinearLayoutManager does not use the context

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        fadeTopRows()
    }

    override fun scrollVerticallyBy(
        dy: Int,
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ): Int {
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)
        fadeTopRows()
        return scrolled
    }

    private fun fadeTopRows() {
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            // The share of the row that is above the top edge, from 0 to 1.
            val hidden = (-getDecoratedTop(child)).coerceIn(0, child.height).toFloat() / child.height.coerceAtLeast(1)
            child.alpha = 1f - hidden
            child.scaleX = 1f - hidden / 5
            child.scaleY = child.scaleX
        }
    }
}
