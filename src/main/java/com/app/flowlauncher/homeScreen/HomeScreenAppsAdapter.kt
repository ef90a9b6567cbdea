/*
 * The adapter holds its own mutable copy of the favourites and binds each row to one AppInfoModel,
 * and setData replaces the whole list and redraws it. Each ViewHolder keeps its own icon job, and
 * a new bind cancels the previous load before starting another. That way a recycled row does not
 * end up with the icon of an app it showed earlier. Icons come from the application's icons
 * handler on the IO dispatcher, with the package manager's icon as a fallback when that call
 * throws.
 */
package com.app.flowlauncher.homeScreen

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.flowlauncher.AppInfoModel
import com.app.flowlauncher.Flow
import com.app.flowlauncher.Utils.UserHandle
import com.app.flowlauncher.databinding.LayoutFavsRecyclerItemBinding
import com.google.firebase.crashlytics.FirebaseCrashlytics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The favourite apps on the home page: icon (unless icons are hidden) and name. A tap and a long
 * press are passed to the callbacks; the long press gets the app's name and package.
 */
class HomeScreenAppsAdapter(
    private var appList: MutableList<AppInfoModel>,
    var hideAppIcons: Boolean,
    private val onApplicationClickListener: (AppInfoModel) -> Unit,
    private val onApplicationLongClickListener: (appName: String, packageName: String) -> Unit
) : RecyclerView.Adapter<HomeScreenAppsAdapter.ViewHolder>() {

    inner class ViewHolder(private val binding: LayoutFavsRecyclerItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /** The icon load of the app this row last showed, cancelled when the row is bound again. */
        private var iconJob: Job? = null

        fun bind(app: AppInfoModel) {
            binding.appName.text = app.labelName.toString()
            binding.root.setOnClickListener { onApplicationClickListener(app) }
            binding.root.setOnLongClickListener {
                onApplicationLongClickListener(app.labelName.toString(), app.applicationInfoPackageName.toString())
                true
            }
            // Visibility is set on every bind, because a recycled row may have been bound under
            // the other setting.
            binding.appIcon.visibility = if (hideAppIcons) View.GONE else View.VISIBLE
            // The job is cancelled even when icons are hidden, so a pending load cannot set an
            // icon on a row that now hides it.
            iconJob?.cancel()
            if (!hideAppIcons) {
                // The icon is resolved off the main thread, then set on it.
                iconJob = CoroutineScope(Dispatchers.Main).launch {
                    binding.appIcon.setImageDrawable(loadIcon(app))
                }
            }
        }

        private suspend fun loadIcon(app: AppInfoModel): Drawable? = withContext(Dispatchers.IO) {
            val context = binding.root.context
            val packageName = app.applicationInfoPackageName.toString()
            try {
                // A null iconsHandler gives a null drawable; the package-manager lookup below runs
                // only when this call throws.
                Flow.getApplication(context).iconsHandler?.getDrawableIconForPackage(
                    packageName, app.userHandle ?: UserHandle(), ComponentName(packageName, app.name.toString())
                )
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                try {
                    // This lookup uses only the package name, not the user handle; an unknown
                    // package gives null.
                    context.packageManager.getApplicationIcon(packageName)
                } catch (ignored: PackageManager.NameNotFoundException) {
                    null
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<AppInfoModel>) {
        // The list is copied, so later changes to the caller's list reach the rows only through
        // another setData.
        appList = list.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * This returns the adapter's own list, in the order the rows show it.
     */
    fun getFavsList(): List<AppInfoModel> = appList

    override fun getItemCount(): Int = appList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(appList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            LayoutFavsRecyclerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }
}
