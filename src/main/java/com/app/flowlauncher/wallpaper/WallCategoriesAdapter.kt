package com.app.flowlauncher.wallpaper

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.flowlauncher.R
import com.app.flowlauncher.databinding.WallCategoriesLayoutItemBinding

// The chosen category chip; WallpaperActivityV2 resets both when it closes.
var selectedItem = 0
var selectedCategory = "All"

/**
 * The wallpaper category chips. A tap selects the chip, redraws the row and then reports the
 * category. The caller notifies after setCategories.
 */
class WallCategoriesAdapter(
    private var categoryList: List<String>,
    val onCategorySelected: (String) -> Unit
) : RecyclerView.Adapter<WallCategoriesAdapter.ViewHolder>() {

    fun setCategories(list: List<String>) {
        categoryList = list
    }

    inner class ViewHolder(val binding: WallCategoriesLayoutItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(position: Int) {
            val category = categoryList[position]
            val context = binding.root.context
            val isSelected = position == selectedItem
            binding.categoryTv.text = category
            binding.categoryTv.setBackgroundColor(ContextCompat.getColor(context, if (isSelected) R.color.white else R.color.transparent))
            binding.categoryTv.setTextColor(ContextCompat.getColor(context, if (isSelected) R.color.black else R.color.white))
            binding.categoryTv.setOnClickListener {
                selectedItem = position
                selectedCategory = category
                notifyDataSetChanged()
                onCategorySelected(category)
            }
        }
    }

    override fun getItemCount() = categoryList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(WallCategoriesLayoutItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }
}
