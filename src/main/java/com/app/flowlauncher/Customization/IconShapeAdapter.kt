package com.app.flowlauncher.Customization

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.flowlauncher.databinding.SelectIconShapeLayoutBinding

/**
 * Lists the icon shapes with a tick on the selected one. A tap makes the row the selection and
 * then calls onClick, so the host reads the new value through getIconShapeSelected; the host
 * redraws the rows once it has stored it.
 */
class IconShapeAdapter(
    private val icons: List<IconShapeModel>,
    private var selected: Int,
    private val onClick: (Int) -> Unit
) : RecyclerView.Adapter<IconShapeAdapter.IconShapeViewHolder>() {

    inner class IconShapeViewHolder(private val binding: SelectIconShapeLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(iconShape: IconShapeModel, position: Int) {
            binding.iv1.setImageResource(iconShape.icon1)
            binding.iv2.setImageResource(iconShape.icon2)
            binding.iconTypeTv.text = iconShape.name
            binding.selectedTick.visibility = if (position == selected) View.VISIBLE else View.INVISIBLE
            binding.root.setOnClickListener {
                selected = position
                onClick(position)
            }
        }
    }

    fun getIconShapeSelected(): Int = selected

    override fun getItemCount(): Int = icons.size

    override fun onBindViewHolder(holder: IconShapeViewHolder, position: Int) {
        holder.bind(icons[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconShapeViewHolder {
        val binding =
            SelectIconShapeLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return IconShapeViewHolder(binding)
    }
}
