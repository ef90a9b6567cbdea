package com.app.flowlauncher.homeScreen

import com.app.flowlauncher.R

/**
 * The styles of the home page's calendar and screen-time widgets, each with its layout. OUTLINE
 * is the free default; customisation lists them in this order.
 */
enum class HomeEventWellBeingWidgetTypes(val layoutId: Int) {
    OUTLINE(R.layout.home_event_wellbeing_widget_rounded_outline),
    ROUNDED_DARK(R.layout.home_event_wellbeing_widget_rounded_dark),
    ROUNDED_LIGHT(R.layout.home_event_wellbeing_widget_rounded_light),
    DARK_RED(R.layout.home_event_wellbeing_widget_dark_red),
    ORANGE_ARROW(R.layout.home_event_wellbeing_orange_arrow),
    WHITE_ARROW(R.layout.home_event_wellbeing_white_arrow)
}
