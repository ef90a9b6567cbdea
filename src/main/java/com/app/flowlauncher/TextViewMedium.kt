/*
 * Sets a TextView's typeface to the system's medium sans-serif family, applied once when the view
 * is built from layout attributes.
 */
package com.app.flowlauncher

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/** A TextView in the system's medium sans-serif. */
class TextViewMedium(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
    }
}
