/*
 * Shows the list of meetings, one row each with its title and time. The list is fixed when the
 * adapter is built, so new meetings need a new adapter. A tap sends the row's event id to onClick.
 */
package com.app.flowlauncher.feeds

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.flowlauncher.databinding.MeetingsItemLayoutBinding

/**
 * Today's events in the Events widget; a tap passes the event's id on.
 */
class MeetingsWidgetAdapter(
    private val meetings: List<MeetingModel>,
    private val onClick: (String) -> Unit
) : RecyclerView.Adapter<MeetingsWidgetAdapter.ViewHolder>() {

    inner class ViewHolder(private val binding: MeetingsItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(meeting: MeetingModel) {
            binding.meetingName.text = meeting.title
            binding.meetingDate.text = meeting.time
            // A null eventId becomes an empty string, so onClick always gets a non-null id.
            binding.root.setOnClickListener {
                onClick(meeting.eventId.orEmpty())
            }
        }
    }

    override fun getItemCount() = meetings.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(meetings[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(MeetingsItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }
}
