package com.app.flowlauncher.Customization

import androidx.annotation.DrawableRes

/**
 * One icon shape on the customisation screen: two sample app icons drawn in the shape and its
 * label. Its position in the list is the shape index that is stored.
 */
data class IconShapeModel(
    @DrawableRes val icon1: Int,
    @DrawableRes val icon2: Int,
    val name: String
)
