/*
 * Two maps share the keys 0 to 8: iconMap gives each set's three drawables, and iconBgMap gives
 * the background its preview is drawn on. The getters expose the whole maps for listing every set,
 * and getIcons fetches one set by its stored index.
 */
package com.app.flowlauncher.settings

import com.app.flowlauncher.R

/**
 * The home page's shortcut icon sets, by the index stored as the home nav icon: each is (up arrow,
 * message, call), shown in customisation on its preview background. Set 0 is the free one.
 */
object HomeNavIconsProvider {

    /**
     * Sets 0 and 2 share the same up arrow and differ only in the message and call icons.
     */
    private val iconMap = mapOf(
        0 to Triple(R.drawable.ic_up_light, R.drawable.ic_message, R.drawable.ic_call),
        1 to Triple(R.drawable.ic_up_dark, R.drawable.ic_message_dark, R.drawable.ic_call_dark),
        2 to Triple(R.drawable.ic_up_light, R.drawable.ic_message_light_black, R.drawable.ic_call_light),
        3 to Triple(R.drawable.ic_up_dark_blue, R.drawable.ic_message_dark_blue, R.drawable.ic_call_dark_blue),
        4 to Triple(R.drawable.ic_up_light_blue, R.drawable.ic_message_light_blue, R.drawable.ic_call_light_blue),
        5 to Triple(R.drawable.ic_up_dark_yellow, R.drawable.ic_message_dark_yellow, R.drawable.ic_call_dark_yellow),
        6 to Triple(R.drawable.ic_up_light_yellow, R.drawable.ic_message_light_yellow, R.drawable.ic_call_light_yellow),
        7 to Triple(R.drawable.ic_up_dark_transparent, R.drawable.ic_message_dark_transparent, R.drawable.ic_call_dark_transparent),
        8 to Triple(R.drawable.ic_up_light_transparent, R.drawable.ic_message_light_transparent, R.drawable.ic_call_light_transparent)
    )

    /**
     * The keys must stay aligned with iconMap, since the same index picks both a set and its
     * preview background.
     */
    private val iconBgMap = mapOf(
        0 to R.drawable.ic_bg_dark_random,
        1 to R.drawable.ic_bg_dark,
        2 to R.drawable.ic_bg_light,
        3 to R.drawable.ic_bg_dark_blue,
        4 to R.drawable.ic_bg_light_blue,
        5 to R.drawable.ic_bg_dark_yellow,
        6 to R.drawable.ic_bg_light_yellow,
        7 to R.drawable.ic_bg_dark_transparent,
        8 to R.drawable.ic_bg_white_transparent
    )

    fun getIconMap(): Map<Int, Triple<Int, Int, Int>> = iconMap

    fun getIconBgMap(): Map<Int, Int> = iconBgMap

    /**
     * getValue throws NoSuchElementException for an index outside 0 to 8 instead of returning
     * null.
     */
    fun getIcons(index: Int): Triple<Int, Int, Int> = iconMap.getValue(index)
}
