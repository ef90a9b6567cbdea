/*
 * Shows a bottom sheet that lists a default entry plus each icon pack the icons handler can render
 * an icon for, and lets the user pick one. onAttach injects the preferences helper, onCreateView
 * inflates the binding, onViewCreated builds the list and adapter, and the show listener installs
 * that same binding root as the sheet content. Picking a pack writes it to preferences, which then
 * sets the adapter's selection and triggers an icon-cache refresh; the redirect callback opens a
 * store search instead.
 */
package com.app.flowlauncher.Customization

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.app.flowlauncher.Flow
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.allApps.AllAppsProvider
import com.app.flowlauncher.databinding.IconPackListingDialogBinding
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

class IconPackListingDialog : BottomSheetDialogFragment() {
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private lateinit var binding: IconPackListingDialogBinding
    private lateinit var adapter: IconPackAdapter


    @Inject
    lateinit var sharedPreferencesHelper: SharedPreferencesHelper

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must run before onViewCreated reads sharedPreferencesHelper; the lateinit field stays
        // unset until this injects it.
        AndroidSupportInjection.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Content is attached only when the dialog is shown, by which time onCreateView has set
        // binding; the parent container is then cleared to transparent so only the inflated
        // layout's background is drawn.
        dialog.setOnShowListener { dialogInterface: DialogInterface ->
            val d = dialogInterface as BottomSheetDialog
            d.setContentView(binding.root)
            (binding.root.parent as View).setBackgroundColor(resources.getColor(android.R.color.transparent))
            // R here is the Material library's R, which is why app resources below are fully
            // qualified; the !! throws if the sheet container is not found.
            val bottomSheet =
                d.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet!!)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Initialize the binding variable
        binding = IconPackListingDialogBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val iconPacks = Flow.getApplication(requireContext()).iconsHandler ?.getIconsPacks()
        val iconPackList = mutableListOf<IconPackModel>()
        // The default entry is added first, with package name "default", so the list is never
        // empty even when no packs are found.
        iconPackList.add(
            IconPackModel(
                "Default (No Icon Pack)",
                "default",
                ContextCompat.getDrawable(requireContext(), com.app.flowlauncher.R.drawable.prohibit)!!
            )
        )
        val iconsHandler = Flow.getApplication(requireContext()).iconsHandler

        // Each pack yields a package name and a display name; a pack is skipped when the handler
        // is null or its icon lookup returns null.
        iconPacks?.forEach { (packPackageName, packName) ->
            iconsHandler?.getIconWithAShape(packPackageName, 1)?.let {
                IconPackModel(
                    packName = packName,
                    packPackageName = packPackageName,
                    iconPackDrawable = it
                )
            }?.let { iconPackList.add(it) }
        }

        adapter = IconPackAdapter(
            iconPackList,
            sharedPreferencesHelper.selectedIconPack,
            { selectedPackage ->
                // Store the selection, update the adapter to reflect it and refresh the app icons
                sharedPreferencesHelper.selectedIconPack = selectedPackage
                // Reads the value back from preferences instead of using selectedPackage, then
                // redraws every row so the previously selected row updates too.
                adapter.selectedPackPackageName = sharedPreferencesHelper.selectedIconPack
                adapter.notifyDataSetChanged()
                // A new AllAppsProvider is built on each click to rebuild cached app icons with
                // the newly chosen pack.
                AllAppsProvider(requireContext().packageManager,requireContext()).refreshIconsCache()
            },
            onRedirect = { redirectToPlayStore() }
        )

        binding.iconPackRecycler.adapter = adapter
    }

    private fun redirectToPlayStore() {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("https://play.google.com/store/search?q=Icon Pack&c=apps")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // If no activity can handle the link, the exception is only recorded to Crashlytics and
        // the user sees no feedback.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

}
