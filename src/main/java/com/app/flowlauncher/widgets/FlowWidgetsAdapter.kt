/*
 * Lists widget ids as cards, each with a preview image and a description chosen by its id, and
 * passes the tapped id to onClick. The events, to-do and habit tracker ids each get their own
 * image and text. Any other id gets the screen-time image and text, so the order and contents of
 * widgetList decide what appears.
 */
package com.app.flowlauncher.widgets

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.flowlauncher.R
import com.app.flowlauncher.databinding.WidgetDetailsRecyclerLayoutBinding
import com.app.flowlauncher.widgets.WidgetsService.Companion.EVENTS_WIDGET_ID
import com.app.flowlauncher.widgets.WidgetsService.Companion.HABIT_TRACKER_WIDGET_ID
import com.app.flowlauncher.widgets.WidgetsService.Companion.TODO_WIDGET_ID
import com.bumptech.glide.Glide

class FlowWidgetsAdapter(
    private val widgetList: List<Int>,
    private val onClick: (widgetID: Int) -> Unit
): RecyclerView.Adapter<FlowWidgetsAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: WidgetDetailsRecyclerLayoutBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(position: Int) {

            Glide.with(binding.root.context).load(
                if(widgetList[position]==EVENTS_WIDGET_ID)
                    R.drawable.ic_events_outline
                else if(widgetList[position]==TODO_WIDGET_ID)
                    R.drawable.ic_task_outline
                else if(widgetList[position]== HABIT_TRACKER_WIDGET_ID)
                    R.drawable.yearly_widget_preview
                else R.drawable.ic_screen_time_outline).into(binding.imageView)


            binding.descriptionText.text =
                if(widgetList[position]==EVENTS_WIDGET_ID)
                    "Stay up-to-date with your Google events for the day with ease"
                else if(widgetList[position]==TODO_WIDGET_ID)
                    "Boost your productivity with a task widget that allows you to easily add your to-dos and stay on top of your tasks"
                else if(widgetList[position]==HABIT_TRACKER_WIDGET_ID)
                    "Keep Track of your Habits daily with our beautiful yearly progress widget."
                else
                    "Take control of your phone usage and gain a bird's eye view of your most frequently used apps with our powerful tracking tool"

            // The click passes the id rather than the position, so the caller need not know the
            // list order.
            binding.root.setOnClickListener {
                onClick(widgetList[position])
            }

        }

    }

    /**
     * One card per id, so duplicate ids give duplicate cards.
     */
    override fun getItemCount() = widgetList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(WidgetDetailsRecyclerLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

}
