package com.app.flowlauncher.Customization

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.flowlauncher.databinding.HomeCalRecyclerLayoutBinding
import com.app.flowlauncher.homeScreen.HomeEventWellBeingWidgetTypes

/**
 * Lists the home calendar and screen-time widget styles by name, with a tick on the selected one.
 * A tap makes the row the selection and then calls onClick with the style's enum name, so the
 * host reads the position through getSelectedWidgetPos.
 */
class HomeCalWellBeingWidgetAdapter(
    private val types: List<HomeEventWellBeingWidgetTypes>,
    private var selectedPos: Int,
    private val onClick: (String) -> Unit
) : RecyclerView.Adapter<HomeCalWellBeingWidgetAdapter.WidgetTypeViewHolder>() {

    inner class WidgetTypeViewHolder(private val binding: HomeCalRecyclerLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(type: HomeEventWellBeingWidgetTypes, position: Int) {
            // ROUNDED_DARK is shown as "Rounded dark"
            binding.title.text = type.name.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }
            binding.selectedTick.visibility = if (position == selectedPos) View.VISIBLE else View.INVISIBLE
            binding.root.setOnClickListener {
                selectedPos = position
                onClick(type.name)
            }
        }
    }

    fun getSelectedWidgetPos(): Int = selectedPos

    override fun getItemCount(): Int = types.size

    override fun onBindViewHolder(holder: WidgetTypeViewHolder, position: Int) {
        holder.bind(types[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WidgetTypeViewHolder {
        val binding =
            HomeCalRecyclerLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return WidgetTypeViewHolder(binding)
    }
}
