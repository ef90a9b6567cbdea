package com.app.flowlauncher.wallpaper

/**
 * One entry of the Remote Config "wallpapers" list. name is also the cached file's name.
 */
data class WallpaperModel(val name: String, val category: String, val isFree: Boolean, val url: String = "")
