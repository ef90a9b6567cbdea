package com.app.flowlauncher.allApps

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The drawer's layout manager. Its rows are replaced wholesale on a category change, which gives no
 * insert or remove notifications, so predictive item animations are turned off.
 */
class LinearLayoutManagerWrapper(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun supportsPredictiveItemAnimations(): Boolean = false
}
