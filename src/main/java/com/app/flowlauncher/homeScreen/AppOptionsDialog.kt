/*
 * newInstance builds the bottom sheet with three arguments in a Bundle, and onViewCreated wires
 * its rows from them. The app info and uninstall rows hand the package to system screens. The
 * favourites row edits the stored favourites list, then asks every HomeScreenFragment in the same
 * fragment manager to refresh. The helper is injected in onAttach, which runs before any view
 * callback reads it. The values sit in the fragment's arguments rather than in fields, so the
 * sheet still has them when it is recreated.
 */
package com.app.flowlauncher.homeScreen

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.databinding.AppOptionsDialogBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

/**
 * Options for a long-pressed app: app info, uninstall, and remove from favourites (opened from the
 * favourites) or add to favourites (opened from the drawer), within the favourites limit.
 */
class AppOptionsDialog : BottomSheetDialogFragment() {

    private lateinit var binding: AppOptionsDialogBinding

    @Inject
    lateinit var sharedPreferencesHelper: SharedPreferencesHelper

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AndroidSupportInjection.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = AppOptionsDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // toString() turns a missing argument into the text "null" rather than throwing.
        val packageName = requireArguments().getString(PACKAGE_NAME).toString()
        // Any source other than exactly "favorites", including "drawer" or none at all, gives the
        // add action.
        val fromFavorites = requireArguments().getString(SOURCE) == "favorites"

        binding.appName.text = requireArguments().getString(APP_NAME)
        binding.appInfoLayout.setOnClickListener {
            // Both the app details screen and the uninstall prompt take the app as a package: URI.
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName")))
            dismiss()
        }
        binding.uninstallLayout.setOnClickListener {
            startActivity(Intent(Intent.ACTION_DELETE, Uri.parse("package:$packageName")))
            dismiss()
        }
        binding.editFavText.text = if (fromFavorites) "Remove from favourites" else "Add to favourites"
        binding.editFavText.setOnClickListener {
            if (fromFavorites) {
                // The filter keeps only the favourites whose package differs, so every entry with
                // this package is removed, whatever user it belongs to.
                sharedPreferencesHelper.setFavoritesApps(
                    sharedPreferencesHelper.getFavoritesApps().filter { it.applicationInfoPackageName != packageName }
                )
            } else {
                addToFavorites(packageName)
            }
            // The home page shares this fragment manager with the drawer.
            parentFragmentManager.fragments.filterIsInstance<HomeScreenFragment>().forEach { it.refreshApps() }
            dismiss()
        }
    }

    private fun addToFavorites(packageName: String) {
        val favorites = sharedPreferencesHelper.getFavoritesApps().toMutableList()
        // A package that is already a favourite is ignored with no toast.
        if (favorites.any { it.applicationInfoPackageName == packageName }) return
        // With ten allowed, the eleventh add is refused because size 10 >= limit 10 shows the
        // toast; with five allowed, the sixth add is refused.
        val limit = if (sharedPreferencesHelper.isTenFavAllowed()) 10 else 5
        if (favorites.size >= limit) {
            Toast.makeText(requireContext(), "You can have up to $limit favourites", Toast.LENGTH_SHORT).show()
            return
        }
        // The stored favourite is the first cached all-apps entry with this package, so it carries
        // that model's fields, such as its user handle.
        favorites.add(sharedPreferencesHelper.getAllAppsList().first { it.applicationInfoPackageName == packageName })
        sharedPreferencesHelper.setFavoritesApps(favorites)
    }

    /**
     * The keys are private, so arguments can be supplied only through newInstance.
     */
    companion object {
        private const val PACKAGE_NAME = "packageName"
        private const val APP_NAME = "appName"
        private const val SOURCE = "source"

        /** source is "favorites" or "drawer". */
        fun newInstance(packageName: String, appName: String, source: String): AppOptionsDialog =
            AppOptionsDialog().apply {
                arguments = Bundle().apply {
                    putString(PACKAGE_NAME, packageName)
                    putString(APP_NAME, appName)
                    putString(SOURCE, source)
                }
            }
    }
}
