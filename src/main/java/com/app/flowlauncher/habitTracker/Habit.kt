package com.app.flowlauncher.habitTracker

/**
 * A habit the user tracks. completedDates holds the days it was done, as ISO dates (2024-05-31).
 */
data class Habit(
    val id: Long,
    val name: String?,
    val habitCategoryId: Int,
    val themeId: Int,
    val completedDates: MutableList<String> = mutableListOf()
)

/**
 * Colours of a habit: its icon and its yearly widget. All are colour resources.
 */
data class HabitTheme(
    val id: Int,
    val iconBgTint: Int,
    val iconTint: Int,
    val widgetOutlineColor: Int,
    val widgetCheckedColor: Int,
    val widgetUncheckedColor: Int
)

/**
 * A kind of habit with its icon (a drawable resource).
 */
data class HabitCategory(val id: Int, val name: String, val icon: Int)
