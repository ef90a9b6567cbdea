/*
 * Feeds a habit tracker widget's grid with one square per day of the current year, from 1 January.
 * Each square is coloured by whether that day's ISO date string appears in completedDates. The
 * position in the grid is the day's offset from 1 January.
 */
package com.app.flowlauncher.habitTracker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.core.content.ContextCompat
import com.app.flowlauncher.databinding.GridWidgetSquareLayoutBinding
import java.time.LocalDate

/**
 * One square per day of the current year for the habit tracker widget's grid, in the checked
 * colour on the days the habit was done.
 */
class GridWidgetAdapter(
    private val context: Context,
    private val completedDates: List<String>,
    private val checkedColorRes: Int,
    private val uncheckedColorRes: Int,
    habitId: Long
) : BaseAdapter() {

    /**
     * Taken when the adapter is built, so an adapter that lives past New Year still shows the year
     * in which it was built.
     */
    private val firstDay = LocalDate.now().withDayOfYear(1)

    /**
     * 365 squares, or 366 in a leap year.
     */
    override fun getCount() = firstDay.lengthOfYear()

    /**
     * Example: position 0 is 1 January, and position 31 is 1 February.
     */
    override fun getItem(position: Int): LocalDate = firstDay.plusDays(position.toLong())

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val binding = if (convertView == null) {
            GridWidgetSquareLayoutBinding.inflate(LayoutInflater.from(context), parent, false)
        } else {
            // A recycled square is rebound instead of inflated again.
            GridWidgetSquareLayoutBinding.bind(convertView)
        }
        // LocalDate.toString gives the same yyyy-MM-dd form that HabitManager.toggleToday stores,
        // so string membership works as the date test.
        val colorRes = if (getItem(position).toString() in completedDates) checkedColorRes else uncheckedColorRes
        binding.gridIv.setBackgroundColor(ContextCompat.getColor(context, colorRes))
        return binding.root
    }
}
