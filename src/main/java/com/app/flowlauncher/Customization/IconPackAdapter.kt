package com.app.flowlauncher.Customization

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.flowlauncher.databinding.DownloadIconPackLayoutBinding
import com.app.flowlauncher.databinding.IconPackRecyclerLayoutItemBinding

/**
 * Lists the icon packs with a tick on the one whose package is selectedPackPackageName; a tap
 * passes the pack's package to onSelected. The last row, after the packs, is "get more icon packs"
 * and calls onRedirect. The host updates selectedPackPackageName and notifies.
 */
class IconPackAdapter(
    private val items: MutableList<IconPackModel>,
    var selectedPackPackageName: String,
    private val onSelected: (String) -> Unit,
    private val onRedirect: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class IconPackViewHolder(private val binding: IconPackRecyclerLayoutItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(iconPack: IconPackModel) {
            binding.iconPackIcon.setImageDrawable(iconPack.iconPackDrawable)
            binding.iconPackName.text = iconPack.packName
            binding.selectedTick.visibility =
                if (iconPack.packPackageName == selectedPackPackageName) View.VISIBLE else View.INVISIBLE
            binding.root.setOnClickListener {
                onSelected(iconPack.packPackageName)
            }
        }
    }

    inner class DownloadViewHolder(binding: DownloadIconPackLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener { onRedirect() }
        }
    }

    override fun getItemCount(): Int = items.size + 1

    // The packs come first, the store row last
    override fun getItemViewType(position: Int): Int = if (position == items.size) 1 else 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is IconPackViewHolder) {
            holder.bind(items[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 0) {
            IconPackViewHolder(IconPackRecyclerLayoutItemBinding.inflate(inflater, parent, false))
        } else {
            DownloadViewHolder(DownloadIconPackLayoutBinding.inflate(inflater, parent, false))
        }
    }
}
