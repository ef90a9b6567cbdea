package com.app.flowlauncher.Customization

import android.graphics.drawable.Drawable

/**
 * One row of the icon pack list: the pack's label, its package name ("default" for no pack) and
 * its icon.
 */
data class IconPackModel(
    val packName: String,
    val packPackageName: String,
    val iconPackDrawable: Drawable
)
