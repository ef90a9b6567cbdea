/*
 * Lists wallpaper choices with a fixed black entry ahead of the wallpaperData entries. Each row
 * shows a preview, a Free or Premium tag, and a tick when it matches backgroundImageFile. A full
 * bind loads all three, while the payload bind reloads only the tick; setBackgroundImageFile
 * triggers that payload bind for every row after it changes the selection. A tap reports the file
 * path, or an empty string for black, together with its isFree flag.
 */
package com.app.flowlauncher.wallpaper

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.app.flowlauncher.R
import com.app.flowlauncher.databinding.WallLayoutItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import java.io.File

/**
 * backgroundImageFile holds the selected path as a string, and an empty value selects the black
 * entry.
 */
class WallpaperRecyclerAdapter(
    var wallpaperData: List<Pair<WallpaperModel, File>>,
    var backgroundImageFile: String,
    val onClick: (imageFile: String, isFree: Boolean) -> Unit
): RecyclerView.Adapter<WallpaperRecyclerAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: WallLayoutItemBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Adapter positions are one ahead of wallpaperData, so position 3 shows wallpaperData[2].
         */
        fun bind(position: Int) {
            val showTick: Any
            val imageFile: String
            // Stays true for the black entry, which has no model to read.
            var isFree = true

            // Position 0 is the plain black entry, selected when no wallpaper file is set
            if(position==0){
                loadImage(R.drawable.black, binding.imageView, binding.root.context)
                showTick = if(backgroundImageFile.isEmpty()) R.drawable.ic_check_box_selected else R.drawable.ic_checkbox_unchecked
                loadImage(showTick, binding.tickImage, binding.root.context)
                binding.pricingTag.text = "Free"
                imageFile = ""
            }
            else {
                // The File's string form is its path, which is what backgroundImageFile is
                // compared to and what onClick receives.
                imageFile = wallpaperData[position-1].second.toString()
                showTick = if(backgroundImageFile==imageFile) R.drawable.ic_check_box_selected else R.drawable.ic_checkbox_unchecked
                loadImage(showTick, binding.tickImage, binding.root.context)
                loadImage(imageFile, binding.imageView, binding.root.context)
                binding.pricingTag.text = if(!wallpaperData[position-1].first.isFree) "Premium" else "Free"
                isFree = wallpaperData[position-1].first.isFree
            }

            // The listener keeps the position and isFree from this bind, so it reports this row's
            // values until the row is bound again.
            binding.imageView.setOnClickListener {
                val image = if(position==0) "" else wallpaperData[position-1].second.toString()
                onClick(image, isFree)
            }
        }
    }

    /**
     * Takes Any so that both drawable ids and path strings can load. With both caches off, Glide
     * reads and decodes the image again on every call.
     */
    private fun loadImage(image: Any, imageView: ImageView, context: Context) {
        imageView.visibility = View.VISIBLE
        Glide
            .with(context)
            .load(image)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(imageView)
    }

    /**
     * One more than the list to make room for the leading black entry, so an empty list still
     * shows one row.
     */
    override fun getItemCount() = wallpaperData.size+1

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * A non-empty payload, such as the one setBackgroundImageFile sends, updates only the tick and
     * leaves the preview and tag as they are; otherwise the default path runs a full bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            if(position > 0) {
                if(position==wallpaperData.size+1){
                    holder.binding.tickImage.visibility = View.GONE
                    return
                }
                val imageFile = wallpaperData[position-1].second.toString()
                val showTick =  if(backgroundImageFile==imageFile) R.drawable.ic_check_box_selected else R.drawable.ic_checkbox_unchecked
                loadImage(showTick, holder.binding.tickImage, holder.binding.root.context)
            }
            else {
                val showTick = if(backgroundImageFile.isEmpty()) R.drawable.ic_check_box_selected else R.drawable.ic_checkbox_unchecked
                loadImage(showTick, holder.binding.tickImage, holder.binding.root.context)
            }
        }
        else super.onBindViewHolder(holder, position, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(WallLayoutItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

}

/**
 * A new background only moves the tick, so every row is rebound through the payload path.
 */
fun WallpaperRecyclerAdapter.setBackgroundImageFile(file: String) {
    backgroundImageFile = file
    notifyItemRangeChanged(0, itemCount, "tick")
}
