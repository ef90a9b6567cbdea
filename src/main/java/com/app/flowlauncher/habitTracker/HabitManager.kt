/*
 * Stores every habit as a single JSON list under one key in the habit_tracker preferences. Each
 * write reads the whole list, changes it and writes the whole list back. It also holds the fixed
 * themes and categories; a habit refers to these by id.
 */
package com.app.flowlauncher.habitTracker

import android.content.Context
import com.app.flowlauncher.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.time.LocalDate

/**
 * Keeps the user's habits as JSON in their own shared preferences, and the fixed themes and
 * categories a habit can take.
 */
object HabitManager {
    private const val PREFS_NAME = "habit_tracker"
    private const val HABITS_KEY = "habits"

    /**
     * Each theme's id equals its index. HabitTrackerActivity relies on this when it pairs its four
     * swatches with themes[index].
     */
    val themes = listOf(
        HabitTheme(0, R.color.green_unchecked, R.color.color_green, R.color.green_outline, R.color.green_checked, R.color.green_unchecked),
        HabitTheme(1, R.color.brown_unchecked, R.color.color_brown, R.color.brown_outline, R.color.brown_checked, R.color.brown_unchecked),
        HabitTheme(2, R.color.dark_blue_unchecked, R.color.color_dark_blue, R.color.dark_blue_outline, R.color.dark_blue_checked, R.color.dark_blue_unchecked),
        HabitTheme(3, R.color.purple_unchecked, R.color.color_purple, R.color.purple_outline, R.color.purple_checked, R.color.purple_unchecked)
    )

    /**
     * HabitTrackerActivity's spinner lists these in this order, so a spinner position is an index
     * into this list.
     */
    val habitCategories = listOf(
        HabitCategory(0, "Exercise", R.drawable.running),
        HabitCategory(1, "Mindfulness", R.drawable.yoga),
        HabitCategory(2, "Health", R.drawable.heartbeat),
        HabitCategory(3, "Work", R.drawable.briefcase),
        HabitCategory(4, "Money", R.drawable.money)
    )

    fun getHabits(context: Context): MutableList<Habit> {
        // When nothing has been saved yet, the result is a new empty list.
        val json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(HABITS_KEY, null) ?: return mutableListOf()
        return Gson().fromJson(json, object : TypeToken<MutableList<Habit>>() {}.type)
    }

    private fun saveHabits(context: Context, habits: List<Habit>) {
        // apply writes to disk asynchronously, but a later getHabits in the same process already
        // sees the new value.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(HABITS_KEY, Gson().toJson(habits)).apply()
    }

    fun addHabit(context: Context, name: String, habitCategoryId: Int, themeId: Int) {
        // The creation time in milliseconds serves as the habit's id.
        val habit = Habit(System.currentTimeMillis(), name, habitCategoryId, themeId)
        saveHabits(context, getHabits(context).apply { add(habit) })
    }

    /**
     * Marks today done for the habit, or undone when it already was.
     */
    fun toggleToday(context: Context, habitId: Long) {
        val habits = getHabits(context)
        val today = LocalDate.now().toString()
        // remove returns false when today is not listed; only then is today added. An unknown
        // habitId changes nothing, but the list is still written back.
        habits.find { it.id == habitId }?.completedDates?.let {
            if (!it.remove(today)) it.add(today)
        }
        saveHabits(context, habits)
    }
}
