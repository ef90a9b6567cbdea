/*
 * inflateCalAndScreenTimeWidgets must run before either setter, since it assigns the two lateinit
 * views the setters write into. Both containers get the same style, read by name from preferences.
 * The setters look up title_tv and desc_tv in the inflated layout, so every style layout needs
 * both ids.
 */
package com.app.flowlauncher.homeScreen

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.app.flowlauncher.R
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.feeds.MeetingModel

import javax.inject.Inject

/**
 * Fills the home page's calendar and screen-time containers with the widget style chosen in
 * customisation, and writes the next event and today's screen time into them.
 */
class HomeEventWidgetProvider @Inject constructor(
    private val sharedPreferencesHelper: SharedPreferencesHelper
) {
    private lateinit var calendarWidget: View
    private lateinit var screenTimeWidget: View

    fun inflateCalAndScreenTimeWidgets(calendarRoot: View, screenTimeRoot: View) {
        // valueOf needs the stored string to match a constant's name exactly, for example
        // "OUTLINE".
        val type = HomeEventWellBeingWidgetTypes.valueOf(
            sharedPreferencesHelper.getHomeEventWellBeingWidgetType()
        )
        calendarWidget = inflateWidget(calendarRoot as ViewGroup, type)
        screenTimeWidget = inflateWidget(screenTimeRoot as ViewGroup, type)
        screenTimeWidget.findViewById<TextView>(R.id.title_tv).text = "Screen time today"
    }

    private fun inflateWidget(container: ViewGroup, type: HomeEventWellBeingWidgetTypes): View {
        // Clearing first lets this run again after a style change without stacking widgets.
        container.removeAllViews()
        val widget = LayoutInflater.from(container.context).inflate(type.layoutId, container, false)
        container.addView(widget)
        return widget
    }

    /** An empty title means no event is left today. */
    fun setCalendarText(meetingModel: MeetingModel) {
        calendarWidget.findViewById<TextView>(R.id.title_tv).text =
            meetingModel.title.orEmpty().ifEmpty { "No upcoming events" }
        // A null or empty timeLeft leaves the description blank, and "5 min" becomes "in 5 min".
        calendarWidget.findViewById<TextView>(R.id.desc_tv).text =
            if (meetingModel.timeLeft.isNullOrEmpty()) "" else "in " + meetingModel.timeLeft
    }

    fun setScreenTimeText(totalTime: String) {
        screenTimeWidget.findViewById<TextView>(R.id.desc_tv).text = totalTime
    }
}
