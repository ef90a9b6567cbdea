package com.app.flowlauncher.homeScreen

import android.view.View

import androidx.viewpager2.widget.ViewPager2

import kotlin.math.abs

/** Fades each page out as it slides away from the centre: fully shown at 0, gone at -1 and 1. */
class FadeHorizontalPageTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.alpha = (1f - abs(position)).coerceAtLeast(0f)
    }
}
