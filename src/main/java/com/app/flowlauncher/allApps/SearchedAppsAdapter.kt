/*
 * Shows a searchable list of apps in a RecyclerView. Each row shows the app's label, an optional
 * usage time and, unless icons are hidden, an icon that loads in the background. originalAppsList
 * holds every app, and searchFilter works out the matching subset. publishResults then copies that
 * subset into filteredAppsList, which both the item count and row binding read. Each ViewHolder
 * chooses between two sets of views based on hideAppIcons and wires the click and long-click
 * callbacks. It then starts a coroutine that resolves the icon on the IO dispatcher and sets it on
 * the main thread.
 */
package com.app.flowlauncher.allApps

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.app.flowlauncher.AppInfoModel
import com.app.flowlauncher.Flow
import com.app.flowlauncher.R
import com.app.flowlauncher.TextViewBold
import com.app.flowlauncher.TextViewMedium
import com.app.flowlauncher.Utils.UserHandle
import com.app.flowlauncher.databinding.AppNameLayoutBinding
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.util.ArrayList
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchedAppsAdapter(
    var originalAppsList: List<AppInfoModel>,
    private var hideAppIcons: Boolean,
    private val appClick: (AppInfoModel) -> Unit,
    private val appLongClick: (String, String) -> Unit
) : RecyclerView.Adapter<SearchedAppsAdapter.ViewHolder>(),
    Filterable {

    /**
     * Starts as a copy of originalAppsList and is refilled in place by publishResults, so the
     * adapter always reads the same list object.
     */
    private var filteredAppsList: MutableList<AppInfoModel> = ArrayList()

    private val searchFilter: Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val filteredList: MutableList<AppInfoModel> = ArrayList()

            // An empty query returns every app in its original order.
            if (constraint.isEmpty()) {
                filteredList.addAll(originalAppsList)
            } else {
                // Matching is a case-insensitive substring test, so the query "cam" matches the
                // label "Camera". A query of only spaces passes the empty check but trims to "",
                // and every label contains "", so every app matches.
                val filterPattern = constraint.toString().lowercase(Locale.getDefault()).trim { it <= ' ' }
                for (item in originalAppsList) {
                    val label = item.labelName.toString().lowercase(Locale.ROOT)
                    if (label.contains(filterPattern)) {
                        filteredList.add(item)
                    }
                }
            }
            val results = FilterResults()
            results.values = filteredList
            return results
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            // Clearing and then adding replaces the contents without swapping the list reference.
            // The cast relies on values being the list built in performFiltering.
            filteredAppsList.clear()
            filteredAppsList.addAll(results.values as List<AppInfoModel>)
            notifyDataSetChanged()
        }
    }

    /**
     * Fills the visible list before any filter runs, so the full list shows at first.
     */
    init {
        filteredAppsList.addAll(originalAppsList)
    }


    override fun getFilter(): Filter {
        return searchFilter
    }

    override fun getItemCount(): Int {
        return filteredAppsList.size
    }


    /**
     * Asks the application's icons handler for the icon of the component built from packageName
     * and appInfo.name, using the app's user handle or a new UserHandle when it has none. If that
     * throws, the exception goes to Crashlytics and the package manager's application icon is
     * tried instead. If that package is not found, or iconsHandler is null, the result is null.
     */
    suspend fun loadImageInBackground(
        packageName: String,
        context: Context,
        appInfo: AppInfoModel,
        packageManager: PackageManager
    ): Drawable? = withContext(Dispatchers.IO) {
        var icon: Drawable? = null
        try {
            val app = Flow.getApplication(context)
            val iconsHandler = app.iconsHandler
            icon = iconsHandler?.getDrawableIconForPackage(
                packageName, appInfo.userHandle ?: UserHandle(), ComponentName(packageName, appInfo.name.toString())
            )
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            try {
                icon = packageManager.getApplicationIcon(packageName)
            } catch (ignored: PackageManager.NameNotFoundException) {
            }
        }
        return@withContext icon
    }


    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The slide_out_bottom animation restarts every time a row is bound, including when it is
        // rebound after scrolling.
        val animation = AnimationUtils.loadAnimation(holder.itemView.context, R.anim.slide_out_bottom) 
        holder.itemView.startAnimation(animation)
        holder.bind(filteredAppsList[position])
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding: AppNameLayoutBinding =
            AppNameLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }



    inner class ViewHolder(val binding: AppNameLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Read once per holder from the row's context and passed to each icon load.
         */
        val packageManager: PackageManager = binding.root.context.packageManager

        /** The icon load of the app this row last showed, cancelled when the row is bound again. */
        private var iconJob: Job? = null

        /**
         * The icon layout views and the noImage views are always shown as opposite sets, so only
         * one layout is visible at a time.
         */
        private fun toggleIconLayoutVisibility(hideAppIcons: Boolean) {
            binding.appIcon.visibility = if (hideAppIcons) View.GONE else View.VISIBLE
            binding.usageTimeText.visibility = if (hideAppIcons) View.GONE else View.VISIBLE
            binding.dotIcon.visibility = if (hideAppIcons) View.GONE else View.VISIBLE
            binding.appNameTextView.visibility = if (hideAppIcons) View.GONE else View.VISIBLE

            binding.noImageUsageTimeText.visibility = if (hideAppIcons) View.VISIBLE else View.GONE
            binding.noImageDotIcon.visibility = if (hideAppIcons) View.VISIBLE else View.GONE
            binding.noImageAppNameTextView.visibility = if (hideAppIcons) View.VISIBLE else View.GONE
        }


        fun bind(info: AppInfoModel) {
            toggleIconLayoutVisibility(hideAppIcons)

            val appName = info.labelName.toString()
            val usageTime = info.usageTime ?: ""
            val packageName = info.activityInfoPackageName




            // Returning true consumes the long press, so the click listener does not also fire for
            // it.
            binding.root.setOnLongClickListener {
                appLongClick(appName, info.activityInfoPackageName.toString())
                true
            }

            binding.root.setOnClickListener { appClick(info) }
            val usageTimeText: TextViewMedium
            val dotIcon: ImageView
            val appNameTextView: TextViewBold
            // Picks the views that get the data. This choice must match the set that
            // toggleIconLayoutVisibility made visible, or the text would go into hidden views.
            if (hideAppIcons) {
                usageTimeText = binding.noImageUsageTimeText
                dotIcon = binding.noImageDotIcon 
                appNameTextView = binding.noImageAppNameTextView

            }
            else {
                usageTimeText = binding.usageTimeText
                dotIcon = binding.dotIcon
                appNameTextView = binding.appNameTextView
            }
            // A null usage time became "" above, so it hides the usage text and dot, just as blank
            // text does.
            if (usageTime.isEmpty() || usageTime.isBlank()) {
                usageTimeText.visibility = View.GONE 
                dotIcon.visibility = View.GONE
            } else {
                usageTimeText.visibility = View.VISIBLE
                dotIcon.visibility = View.VISIBLE
                usageTimeText.text = usageTime
            }
            appNameTextView.text = appName

            // No icon is loaded when icons are hidden, since the image view is gone. A load still
            // running for the app this row showed before is cancelled, so it cannot set its icon.
            iconJob?.cancel()
            if (!hideAppIcons) {
                // Icon is resolved off the main thread, then applied on the main thread
                iconJob = CoroutineScope(Dispatchers.Main).launch {
                    val icon = loadImageInBackground(packageName.toString(), binding.root.context, info,
                        packageManager)
                    // A null icon clears the image view rather than leaving the previous app's
                    // icon.
                    binding.appIcon.setImageDrawable(icon)
                }
            } 
        }

    }
}
