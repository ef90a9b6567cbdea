/*
 * Backs a RecyclerView where the user picks apps to hide: adapter position 0 is a header holder,
 * and every later row shows one app's label, optional tag, icon and checkbox. setAllApps swaps in
 * the list and redraws everything, and onBindViewHolder shifts each position down by one to index
 * that list. Each app row re-reads the stored hidden apps from SharedPreferencesHelper on every
 * bind to pick its checkbox image, so the checkbox follows stored state rather than anything the
 * adapter holds. Taps go to the onClick callback with the model, this adapter and the list index;
 * toggling and saving are left to the caller.
 */
package com.app.flowlauncher.hideApps

import android.content.ComponentName
import android.os.UserHandle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.flowlauncher.AppInfoModel
import com.app.flowlauncher.Flow
import com.app.flowlauncher.R
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.Utils.Utils
import com.app.flowlauncher.databinding.SelectableAppNameLayoutBinding
import com.app.flowlauncher.databinding.SelectedAppsTextLayoutBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The callback also receives the adapter so the caller can refresh rows after changing the stored
 * hidden set. Its position is the index into the app list, not the adapter position.
 */
class SelectHiddenAppsAdapter(
    val onClick: (AppInfoModel, SelectHiddenAppsAdapter, position: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds only the apps and not the header, so adapter position p maps to index p - 1.
     */
    private var allAppsList: MutableList<AppInfoModel> = mutableListOf()


    inner class AllAppsViewHolder(private val binding: SelectableAppNameLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        private val packageManager = binding.root.context.packageManager
        // The selected image is shown only when a stored hidden entry matches both the package
        // name and the user handle, so the same package in two profiles is tracked separately. The
        // early return keeps the unchecked image from overwriting it. With no match, or an empty
        // hidden list, control falls through to the unchecked image.
        private fun inflateCheckbox(appInfoModel: AppInfoModel, handle: UserHandle) {
            val sharedPreferencesHelper =
                SharedPreferencesHelper(binding.root.context)
            val appsList = sharedPreferencesHelper.hiddenApps
            appsList.forEach { hiddenApp ->
                if (hiddenApp.activityInfoPackageName == appInfoModel.activityInfoPackageName) {
                    // A stored entry with no handle is compared as the realHandle of a fresh Utils
                    // UserHandle(), the same fallback bind uses for the model.
                    val hidenAppUserHandle = hiddenApp.userHandle?.realHandle
                        ?: com.app.flowlauncher.Utils.UserHandle().realHandle
                    if (hidenAppUserHandle == handle) {
                        binding.checkboxIcon.setImageDrawable(
                            ContextCompat.getDrawable(
                                binding.root.context,
                                R.drawable.ic_check_box_selected
                            )
                        )
                        return
                    }
                }
            }
            // Both outcomes set an image explicitly because a recycled row would otherwise keep
            // the previous app's checkbox drawable.
            binding.checkboxIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    binding.root.context,
                    R.drawable.ic_checkbox_unchecked
                )
            )
        }

        // position arrives already adjusted by onBindViewHolder, so it is the index into
        // allAppsList.
        fun bind(appInfoModel: AppInfoModel, position: Int) {
            val appName = appInfoModel.labelName
            val appTag = appInfoModel.listTag ?: ""
            val packageName = appInfoModel.activityInfoPackageName
            val userHandle = appInfoModel.userHandle?.realHandle
                ?: com.app.flowlauncher.Utils.UserHandle().realHandle

            binding.apply {
                appNameTextView.text = appName
                // A null tag was turned into "" above, so an absent tag and an empty tag both hide
                // the tag view.
                appNameTag.visibility = if (appTag == "") View.GONE else View.VISIBLE
                appNameTag.text = appTag
                // The icon source is tried in order: the icons handler for package, user and
                // component; if that throws, the app's own icon from PackageManager, looked up by
                // applicationInfoPackageName; if that also throws, no drawable is passed. Each
                // failure is reported to Crashlytics, and a null iconsHandler sends null to the
                // load. Glide then decodes at 38 by 38 dp, converted to pixels through
                // Utils.dpToPx.
                Glide.with(root.context).load(try {
                    Flow.getApplication(root.context).iconsHandler?.getDrawableIconForPackage(
                        packageName.toString(),
                        appInfoModel.userHandle ?: com.app.flowlauncher.Utils.UserHandle(),
                        ComponentName(
                            appInfoModel.activityInfoPackageName.toString(),
                            appInfoModel.name.toString()
                        )
                    )
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    try {
                        val app = packageManager.getApplicationInfo(
                            appInfoModel.applicationInfoPackageName.toString(), 0
                        )
                        app.loadIcon(
                            packageManager
                        )
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }).apply(
                    RequestOptions().override(
                        Utils.dpToPx(38f, binding.root.context), Utils.dpToPx(38f, binding.root.context)
                    )
                ).into(appIcon)

                // The listener is replaced on every bind, so a recycled row always reports its
                // current model and index.
                binding.root.setOnClickListener {
                    onClick(appInfoModel, this@SelectHiddenAppsAdapter, position)
                }

                inflateCheckbox(appInfoModel, userHandle!!)
            }

        }
    }

    /**
     * Header row: it is inflated and bound but set to GONE, so its label never shows. It still
     * occupies adapter position 0, which is why every app index is offset by one.
     */
    inner class AllAppsTextViewHolder(private val binding: SelectedAppsTextLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            binding.root.visibility = View.GONE
            binding.selectedApp.text = "ALL APPS"
        }
    }

    override fun getItemCount(): Int {
        // The extra slot is the header, so an empty list still gives a count of 1 with only the
        // header row.
        return allAppsList.size + 1
    }

    // Position 0 is the header row, the apps follow it
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 0 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatch is by holder class, so for example adapter position 1 binds allAppsList[0] with
        // index 0.
        if (holder is AllAppsTextViewHolder) {
            holder.bind()
        } else if (holder is AllAppsViewHolder) {
            holder.bind(allAppsList[position - 1], (position - 1))
        }
    }

    /**
     * View type 0 from getItemViewType builds the header holder; any other type builds an app row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val binding = SelectedAppsTextLayoutBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                AllAppsTextViewHolder(binding)
            }

            else -> {
                val binding = SelectableAppNameLayoutBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                AllAppsViewHolder(binding)
            }
        }
    }

    /**
     * Replaces the whole list and redraws every row, so checkbox states are re-read from
     * preferences for all of them.
     */
    fun setAllApps(appsList: List<AppInfoModel>) {
        allAppsList = appsList as MutableList<AppInfoModel>
        notifyDataSetChanged()
    }

}
