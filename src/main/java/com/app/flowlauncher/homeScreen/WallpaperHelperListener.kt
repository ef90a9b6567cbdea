package com.app.flowlauncher.homeScreen

import java.io.File

/**
 * Told by the wallpaper helper when loading starts and ends and which cached wallpaper files there
 * are. The calls may come from a worker thread.
 */
interface WallpaperHelperListener {
    fun showLoading()
    fun hideLoading()
    fun showAllCachedWallpapers(filesList: List<File>)
}
