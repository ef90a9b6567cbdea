package com.app.flowlauncher.allApps

import android.annotation.SuppressLint
import android.content.ComponentName
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.flowlauncher.Flow
import com.app.flowlauncher.R
import com.app.flowlauncher.databinding.AllAppsSearchBarLayoutBinding
import com.app.flowlauncher.databinding.AppNameLayoutBinding
import com.app.flowlauncher.databinding.AppsCategoriesChipsBinding
import com.app.flowlauncher.databinding.CategoriesRecyclerLayoutBinding
import com.app.flowlauncher.databinding.HeaderTextLayoutBinding
import com.google.firebase.crashlytics.FirebaseCrashlytics

/** Name of the drawer category whose apps are shown; set by a chip click. */
var selectedCategory = "All apps"

/** Index of the selected chip in the category bar; 0 is "All apps". */
var selectedItem = 0

/**
 * The app drawer: row 0 is the header with the settings button, row 1 the search row, row 2 the
 * category chips, and app rows start at index 3.
 */
class AppDrawerAdapter(
    private var rows: MutableList<AllAppsSealedModel>,
    private var categoryList: List<AppCategoryModel>,
    private var hideIcons: Boolean,
    private val onAppClick: (AllAppsSealedModel.AppInfoModel) -> Unit,
    private val onAppLongClick: (String, String) -> Unit,
    private val onSettingsClick: () -> Unit,
    private val onSearchClick: () -> Unit,
    private val onCategoryClick: (AppCategoryModel) -> Unit,
    private val onHaptic: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val categories: List<AppCategoryModel> get() = categoryList

    private val chipsAdapter = CategoryChipsAdapter()

    fun setCategories(categories: List<AppCategoryModel>) {
        categoryList = categories
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateCategoriesData(categories: List<AppCategoryModel>) {
        categoryList = categories
        chipsAdapter.notifyDataSetChanged()
    }

    fun setHideAppIcons(hideAppIcons: Boolean) {
        hideIcons = hideAppIcons
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<AllAppsSealedModel>) {
        rows = list.toMutableList()
        notifyDataSetChanged()
    }

    /** Replaces the rows after a category change; the row count may change, so all rows are redrawn. */
    fun setAppList(list: MutableList<AllAppsSealedModel>) {
        setData(list)
    }

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int = when (rows[position]) {
        AllAppsSealedModel.Header -> HEADER
        AllAppsSealedModel.Search -> SEARCH
        AllAppsSealedModel.Categories -> CATEGORIES
        is AllAppsSealedModel.AppInfoModel -> APP
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The three fixed rows never change, so their listeners are set once here.
        val fixedRow = when (viewType) {
            HEADER -> HeaderTextLayoutBinding.inflate(inflater, parent, false).apply {
                header.text = "Apps"
                settingsIv.visibility = View.VISIBLE
                settingsIv.setOnClickListener { onSettingsClick() }
            }.root
            SEARCH -> AllAppsSearchBarLayoutBinding.inflate(inflater, parent, false).apply {
                searchBar.setOnClickListener { onSearchClick() }
            }.root
            CATEGORIES -> CategoriesRecyclerLayoutBinding.inflate(inflater, parent, false).apply {
                categoryRecyclerView.adapter = chipsAdapter
            }.root
            else -> return AppViewHolder(AppNameLayoutBinding.inflate(inflater, parent, false))
        }
        return object : RecyclerView.ViewHolder(fixedRow) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AppViewHolder) holder.bind(rows[position] as AllAppsSealedModel.AppInfoModel)
    }

    inner class AppViewHolder(private val binding: AppNameLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(app: AllAppsSealedModel.AppInfoModel) {
            // One of the two sets of views shows, the one with or the one without the icon; the
            // usage time and its dot show only when there is a usage time.
            val hasUsage = !app.usageTime.isNullOrBlank()
            binding.appIcon.visibility = if (hideIcons) View.GONE else View.VISIBLE
            binding.appNameTextView.visibility = if (hideIcons) View.GONE else View.VISIBLE
            binding.usageTimeText.visibility = if (!hideIcons && hasUsage) View.VISIBLE else View.GONE
            binding.dotIcon.visibility = binding.usageTimeText.visibility
            binding.noImageAppNameTextView.visibility = if (hideIcons) View.VISIBLE else View.GONE
            binding.noImageUsageTimeText.visibility = if (hideIcons && hasUsage) View.VISIBLE else View.GONE
            binding.noImageDotIcon.visibility = binding.noImageUsageTimeText.visibility

            binding.appNameTextView.text = app.labelName
            binding.noImageAppNameTextView.text = app.labelName
            binding.usageTimeText.text = app.usageTime
            binding.noImageUsageTimeText.text = app.usageTime
            if (!hideIcons) binding.appIcon.setImageDrawable(loadIcon(app))

            binding.root.setOnClickListener { onAppClick(app) }
            binding.root.setOnLongClickListener {
                onHaptic()
                onAppLongClick(app.labelName.toString(), app.activityInfoPackageName.toString())
                true
            }
        }

        private fun loadIcon(app: AllAppsSealedModel.AppInfoModel): Drawable? {
            val packageName = app.activityInfoPackageName.toString()
            return try {
                Flow.getApplication(binding.root.context).iconsHandler?.getDrawableIconForPackage(
                    packageName, app.userHandle, ComponentName(packageName, app.name.toString())
                )
            } catch (e: Exception) {
                // As in the other app lists, the plain application icon is tried after a failure.
                FirebaseCrashlytics.getInstance().recordException(e)
                runCatching { binding.root.context.packageManager.getApplicationIcon(packageName) }.getOrNull()
            }
        }
    }

    /** The chips of the category bar; the selected category is drawn white, the others grey. */
    inner class CategoryChipsAdapter : RecyclerView.Adapter<CategoryChipsAdapter.ChipViewHolder>() {

        inner class ChipViewHolder(val binding: AppsCategoriesChipsBinding) :
            RecyclerView.ViewHolder(binding.root)

        override fun getItemCount(): Int = categoryList.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipViewHolder =
            ChipViewHolder(AppsCategoriesChipsBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        @SuppressLint("NotifyDataSetChanged")
        override fun onBindViewHolder(holder: ChipViewHolder, position: Int) {
            val category = categoryList[position]
            val selected = category.name == selectedCategory
            holder.binding.categoryTv.apply {
                text = category.name
                // An icon of -1 means the chip has none.
                setCompoundDrawablesWithIntrinsicBounds(if (category.icon != -1) category.icon else 0, 0, 0, 0)
                setBackgroundResource(if (selected) R.color.white else R.color.grey)
                setOnClickListener {
                    // The selection is stored before the callback, which reads it to rebuild the list.
                    selectedCategory = category.name
                    selectedItem = position
                    notifyDataSetChanged()
                    onCategoryClick(category)
                }
            }
        }
    }

    companion object {
        private const val HEADER = 0
        private const val SEARCH = 1
        private const val CATEGORIES = 2
        private const val APP = 3
    }
}
