/*
 * Creates a habit from a typed name, a spinner category and one of four colour swatches, then
 * shows the habit list. The chosen swatch is held in themeId until Save. Save stores the habit
 * through HabitManager.addHabit and then finishes this screen.
 */
package com.app.flowlauncher.habitTracker

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.app.flowlauncher.BaseActivity
import com.app.flowlauncher.databinding.ActivityHabitTrackerLayoutBinding

/**
 * Creates a habit from a name, a category and a theme colour, then opens the habit list.
 */
class HabitTrackerActivity : BaseActivity() {
    private lateinit var binding: ActivityHabitTrackerLayoutBinding
    /**
     * The first theme is chosen until a swatch is tapped.
     */
    private var themeId = HabitManager.themes[0].id

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHabitTrackerLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.spinner.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            HabitManager.habitCategories.map { it.name }
        )

        // One swatch per theme; the chosen one is drawn opaque.
        val swatches = listOf(binding.circle1, binding.circle2, binding.circle3, binding.circle4)
        // Swatch i stands for HabitManager.themes[i], so the swatches must not outnumber the
        // themes.
        swatches.forEachIndexed { index, swatch ->
            val theme = HabitManager.themes[index]
            swatch.setBackgroundColor(ContextCompat.getColor(this, theme.iconTint))
            swatch.alpha = if (theme.id == themeId) 1f else 0.3f
            swatch.setOnClickListener {
                themeId = theme.id
                // Only the tapped swatch is fully opaque; the others drop to 0.3.
                swatches.forEach { it.alpha = if (it == swatch) 1f else 0.3f }
            }
        }

        binding.saveButton.setOnClickListener {
            val name = binding.habitNameEditText.text.toString().trim()
            if (name.isEmpty()) {
                Toast.makeText(this, "Give your habit a name", Toast.LENGTH_SHORT).show()
                // A blank name keeps the user on this screen, and nothing is saved.
                return@setOnClickListener
            }
            HabitManager.addHabit(
                this,
                name,
                HabitManager.habitCategories[binding.spinner.selectedItemPosition].id,
                themeId
            )
            // CLEAR_TOP closes any screens above an existing habit list, and the list is started
            // again so the new habit shows.
            startActivity(
                Intent(this, HabitTrackerHomeActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            )
            finish()
        }
    }
}
