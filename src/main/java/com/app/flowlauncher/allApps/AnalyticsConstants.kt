/*
 * String constants for analytics, with event names in Events and property strings in Properties.
 */
package com.app.flowlauncher.allApps

object AnalyticsConstants {
    object Events {
        const val INSTALL = "install"
        const val SETTINGS = "settings"
    }

    object Properties {
        const val SOURCE = "source"
        const val APPS_DRAWER = "apps_drawer"
    }
}
