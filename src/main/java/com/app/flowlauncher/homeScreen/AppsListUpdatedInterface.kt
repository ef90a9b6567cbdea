package com.app.flowlauncher.homeScreen

/** Implemented by the screens that show the app list, to redraw it after the list has changed. */
interface AppsListUpdatedInterface {
    fun appsListUpdates()
}
