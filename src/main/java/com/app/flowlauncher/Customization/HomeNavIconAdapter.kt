package com.app.flowlauncher.Customization

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.flowlauncher.databinding.HomeNavIconsLayoutBinding

/**
 * Lists the home message and call icon sets, each on its preview background, with a tick on the
 * selected one. Row i shows set i of the maps. A tap makes the row the selection and then calls
 * onClick, so the host reads it through getNavIconSelected.
 */
class HomeNavIconAdapter(
    private val iconMap: Map<Int, Triple<Int, Int, Int>>,
    private val iconBgMap: Map<Int, Int>,
    private var selected: Int,
    private val onClick: (Int) -> Unit
) : RecyclerView.Adapter<HomeNavIconAdapter.NavIconViewHolder>() {

    inner class NavIconViewHolder(private val binding: HomeNavIconsLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(position: Int) {
            val icons = iconMap.getValue(position)
            binding.iconBg.setImageResource(iconBgMap.getValue(position))
            binding.messageIv.setImageResource(icons.second)
            binding.callIv.setImageResource(icons.third)
            binding.selectedTick.visibility = if (position == selected) View.VISIBLE else View.INVISIBLE
            binding.root.setOnClickListener {
                selected = position
                onClick(position)
            }
        }
    }

    fun getNavIconSelected(): Int = selected

    override fun getItemCount(): Int = iconMap.size

    override fun onBindViewHolder(holder: NavIconViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NavIconViewHolder {
        val binding =
            HomeNavIconsLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NavIconViewHolder(binding)
    }
}
