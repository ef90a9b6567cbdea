/*
 * Loads the saved favourites into a working list, sets the cap from isTenFavAllowed, and shows
 * every stored app with a checkbox. Taps change only the working list. Nothing is written until
 * continue is tapped, which saves the list and finishes with RESULT_OK, so leaving any other way
 * stores nothing.
 */
package com.app.flowlauncher.favorites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.app.flowlauncher.AppInfoModel
import com.app.flowlauncher.BaseActivity
import com.app.flowlauncher.R
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.databinding.ActivityFavoritesBinding
import com.app.flowlauncher.databinding.SelectableAppNameLayoutBinding

import javax.inject.Inject

/**
 * Picks the favourite apps of the home page from all apps: at most 10 with the ten-favourites
 * option, else 5. "Done" saves them and returns RESULT_OK.
 */
class FavoritesActivity : BaseActivity() {

    private lateinit var binding: ActivityFavoritesBinding

    @Inject
    lateinit var sharedPreferencesHelper: SharedPreferencesHelper

    /**
     * Working copy of the favourites in tap order, with new picks appended at the end.
     */
    private lateinit var favorites: MutableList<AppInfoModel>
    /**
     * Replaced in onCreate before any tap can read it.
     */
    private var limit = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFavoritesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        favorites = sharedPreferencesHelper.getFavoritesApps().toMutableList()
        limit = if (sharedPreferencesHelper.isTenFavAllowed()) 10 else 5
        binding.selectAppsTitle.text = "Pick up to $limit favourites"
        binding.selectAppsRecycler.adapter = AppsAdapter(sharedPreferencesHelper.getAllAppsList())
        binding.continueBtn.setOnClickListener {
            sharedPreferencesHelper.setFavoritesApps(favorites)
            setResult(RESULT_OK)
            finish()
        }
    }

    /** The favourite entry of the same launch activity, if any. */
    private fun favoriteOf(app: AppInfoModel): AppInfoModel? = favorites.firstOrNull {
        // Matches on package and activity name instead of object identity, because saved entries
        // are separate objects from the list rows.
        it.activityInfoPackageName == app.activityInfoPackageName && it.name == app.name
    }

    private inner class AppsAdapter(private val apps: List<AppInfoModel>) :
        RecyclerView.Adapter<AppsAdapter.ViewHolder>() {

        inner class ViewHolder(val binding: SelectableAppNameLayoutBinding) :
            RecyclerView.ViewHolder(binding.root)

        override fun getItemCount(): Int = apps.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(SelectableAppNameLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val app = apps[position]
            holder.binding.appNameTextView.text = app.labelName.toString()
            holder.binding.checkboxIcon.setImageResource(
                if (favoriteOf(app) != null) R.drawable.ic_check_box_selected else R.drawable.ic_checkbox_unchecked
            )
            holder.binding.root.setOnClickListener {
                val favorite = favoriteOf(app)
                when {
                    // Removes the stored entry found above rather than app, so removal works even
                    // when the two are different objects.
                    favorite != null -> favorites.remove(favorite)
                    // With a limit of 5 and five picked, a sixth tap shows the toast. A saved list
                    // above the limit, such as 10 kept after the ten-favourite option is off, can
                    // still be trimmed, but it accepts no new pick until it drops below 5.
                    favorites.size < limit -> favorites.add(app)
                    else -> Toast.makeText(this@FavoritesActivity, "You can pick up to $limit favourites", Toast.LENGTH_SHORT).show()
                }
                // Only the tapped row's checkbox changes, so only that row is rebound.
                notifyItemChanged(position)
            }
        }
    }
}
