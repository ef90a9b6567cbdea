package com.app.flowlauncher.widgets

import android.appwidget.AppWidgetProviderInfo
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.flowlauncher.databinding.WidgetDetailsRecyclerLayoutBinding

/**
 * One app's widgets in WidgetDetailsDialog's carousel, each with its preview (or icon) and label.
 * A tap passes the widget's position.
 */
class WidgetDetailsAdapter(
    private val providers: List<AppWidgetProviderInfo>,
    private val onClick: (Int) -> Unit
) : RecyclerView.Adapter<WidgetDetailsAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: WidgetDetailsRecyclerLayoutBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(providerInfo: AppWidgetProviderInfo) {
            val context = binding.root.context
            binding.imageView.setImageDrawable(
                providerInfo.loadPreviewImage(context, 0) ?: providerInfo.loadIcon(context, 0)
            )
            binding.descriptionText.text = providerInfo.loadLabel(context.packageManager)
            binding.root.setOnClickListener {
                onClick(adapterPosition)
            }
        }
    }

    override fun getItemCount() = providers.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(providers[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(WidgetDetailsRecyclerLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }
}
