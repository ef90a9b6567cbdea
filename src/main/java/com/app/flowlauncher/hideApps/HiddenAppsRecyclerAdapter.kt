/*
 * Lists hidden apps in a RecyclerView, with one row per AppInfoModel showing the app's icon and
 * label. Tapping a row passes that row's model to clickListener. Each icon is first requested from
 * the app's icons handler and then from the package manager if that throws. Glide loads the result
 * into a 40dp square, and the dot and usage-time views are hidden on every row.
 */
package com.app.flowlauncher.hideApps

import android.content.ComponentName
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.flowlauncher.AppInfoModel
import com.app.flowlauncher.Flow
import com.app.flowlauncher.Utils.UserHandle
import com.app.flowlauncher.Utils.Utils
import com.app.flowlauncher.databinding.AppNameLayoutBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The adapter makes no notify call itself, so after reassigning appsList the caller must notify
 * before the rows change.
 */
class HiddenAppsRecyclerAdapter(
    var appsList: List<AppInfoModel>,
    val clickListener: (AppInfoModel) -> Unit
) : RecyclerView.Adapter<HiddenAppsRecyclerAdapter.AppsViewHolder>() {

    inner class AppsViewHolder(private val binding: AppNameLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Fetched once per holder from the row's context and reused for the fallback icon lookup.
         */
        private val packageManager = binding.root.context.packageManager

        fun bind(appsModel: AppInfoModel) {
            Glide.with(binding.root.context)
                .load(
                    try {
                        // The lookup is keyed by package, user handle (a fresh UserHandle when the
                        // model has none) and the component built from the package and name. A
                        // null iconsHandler makes this expression null.
                        Flow.getApplication(binding.root.context).iconsHandler?.getDrawableIconForPackage(
                            appsModel.activityInfoPackageName.toString(),
                            appsModel.userHandle ?: UserHandle(),
                            ComponentName(
                                appsModel.activityInfoPackageName.toString(),
                                appsModel.name.toString()
                            )
                        )
                    } catch (e: Exception) {
                        // On failure the exception goes to Crashlytics, and the app icon is then
                        // loaded through applicationInfoPackageName, not activityInfoPackageName.
                        FirebaseCrashlytics.getInstance().recordException(e)
                        try {
                            packageManager.getApplicationInfo(
                                appsModel.applicationInfoPackageName.toString(),
                                0
                            ).loadIcon(
                                packageManager
                            )
                        } catch (e: Exception) {
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }
                )
                .apply(
                    RequestOptions().override(
                        Utils.dpToPx(40f, binding.root.context),
                        Utils.dpToPx(40f, binding.root.context)
                    )
                )
                .into(binding.appIcon)

            binding.appNameTextView.text = appsModel.labelName
            // The listener is reset on every bind, so a recycled row reports the model it
            // currently shows.
            binding.root.setOnClickListener {
                clickListener(appsModel)
            }

            // This list never shows the dot or the usage time, so both are hidden on each bind.
            binding.dotIcon.visibility = View.GONE
            binding.usageTimeText.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return appsList.size
    }

    override fun onBindViewHolder(holder: AppsViewHolder, position: Int) {
        // The adapter position indexes appsList directly, so its order is the on-screen order.
        val app = appsList[position]
        holder.bind(app)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppsViewHolder {
        val binding =
            AppNameLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AppsViewHolder(binding)
    }
}
