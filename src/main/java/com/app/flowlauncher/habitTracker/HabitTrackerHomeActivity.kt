/*
 * Lists every saved habit as a row with a checkmark, ticked when today's date is in its
 * completedDates. A tap toggles today through HabitManager. The list is loaded once in onCreate,
 * and row i is habit i.
 */
package com.app.flowlauncher.habitTracker

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.app.flowlauncher.BaseActivity
import com.app.flowlauncher.databinding.ActivityHabitTrackerHomeLayoutBinding
import java.time.LocalDate

/**
 * The user's habits, each ticked when done today; a tap ticks or unticks today.
 */
class HabitTrackerHomeActivity : BaseActivity() {
    private lateinit var binding: ActivityHabitTrackerHomeLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHabitTrackerHomeLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val habits = HabitManager.getHabits(this)
        val today = LocalDate.now().toString()
        // The no-habits view shows in place of the list when there are no habits.
        binding.habitsListRecyclerView.emptyView = binding.noHabitsFound
        binding.habitsListRecyclerView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        binding.habitsListRecyclerView.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_list_item_multiple_choice,
            habits.map { it.name }
        )
        // Checks are set after the adapter is attached, once for each row.
        habits.forEachIndexed { index, habit ->
            binding.habitsListRecyclerView.setItemChecked(index, today in habit.completedDates)
        }
        // In multiple-choice mode the ListView flips the tapped row's check itself. This listener
        // only updates the stored habit, which HabitManager reads again from preferences.
        binding.habitsListRecyclerView.setOnItemClickListener { _, _, position, _ ->
            HabitManager.toggleToday(this, habits[position].id)
        }
    }
}
