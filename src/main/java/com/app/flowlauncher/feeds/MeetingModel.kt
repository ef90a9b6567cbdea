package com.app.flowlauncher.feeds

/** A calendar event; all fields empty and color 0 mean "no upcoming event". */
data class MeetingModel(
    val title: String?,
    val time: String?,
    val color: Int,
    val timeLeft: String?,
    val eventId: String?
)
