package com.app.flowlauncher

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/** A TextView in the bold weight of its typeface. */
class TextViewBold(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        setTypeface(typeface, Typeface.BOLD)
    }
}
