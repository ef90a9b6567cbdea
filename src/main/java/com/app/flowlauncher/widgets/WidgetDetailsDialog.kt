/*
 * Shows a bottom sheet listing the widget providers of one app package, named by the PACKAGE_NAME
 * argument, and lets the user pick one to add. Tapping an item records the chosen provider and
 * passes it, with two activity-result launchers and the host HomeActivity, to
 * widgetsService.saveSelectedWidgetToLocal on an IO coroutine. The bind launcher's callback either
 * starts the provider's configure activity or saves the widget id through sharedPreferencesHelper.
 * The configure launcher's callback saves the id once configuration succeeds. Each success path
 * calls dismissAllWidgetDialogs, and a local broadcast receiver, registered in onCreate and
 * removed in onDestroy, closes this sheet when DIALOG_DISMISS_BROADCAST arrives.
 */
package com.app.flowlauncher.widgets

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.databinding.WidgetDetailsDialogLayoutBinding
import com.app.flowlauncher.homeScreen.HomeActivity
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WidgetDetailsDialog : BottomSheetDialogFragment() {
    /**
     * Assigned in onCreateView and used again by the show listener in onCreateDialog, which sets
     * this same root as the sheet's content.
     */
    private lateinit var binding: WidgetDetailsDialogLayoutBinding

    @Inject
    lateinit var application: Application

    @Inject
    lateinit var widgetsService: WidgetsService

    @Inject
    lateinit var sharedPreferencesHelper: SharedPreferencesHelper

    /**
     * Both launchers are registered in onCreate, before the fragment starts, as
     * registerForActivityResult requires. They are handed to WidgetsService rather than launched
     * here.
     */
    lateinit var widgetBindLauncher: ActivityResultLauncher<Intent>
    lateinit var widgetConfigureLauncher: ActivityResultLauncher<Intent>

    /**
     * Set on each tap before the bind coroutine starts, so the bind callback can check whether the
     * chosen provider declares a configure activity.
     */
    private var widgetProviderInfo: AppWidgetProviderInfo? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AndroidSupportInjection.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        widgetBindLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Null result data gives null, and a missing extra gives -1. The non-configure
                // branch treats both as failure.
                val widgetId = result.data?.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    -1
                )

                // Providers with a configure activity are configured before the widget is saved
                if (widgetProviderInfo?.configure != null) {
                    widgetId?.let { id ->
                        val widgetsHost = widgetsService.widgetsHost
                        // The configure result comes back through the HomeActivity passed here,
                        // under WidgetsService.REQUEST_WIDGET_CONFIGURE, not through
                        // widgetConfigureLauncher.
                        widgetsHost.startAppWidgetConfigureActivityForResult(
                            activity as HomeActivity,
                            id,
                            0,
                            WidgetsService.REQUEST_WIDGET_CONFIGURE,
                            null
                        )
                        widgetsService.dismissAllWidgetDialogs()
                    }
                } else {
                    // Example: result data carrying EXTRA_APPWIDGET_ID 42 saves WidgetModel(42)
                    // and closes the widget dialogs. With no extra the id is -1, so the permission
                    // toast is shown instead.
                    if (widgetId != null && widgetId != -1) {
                        sharedPreferencesHelper.setSelectedAppWidgets(WidgetModel(widgetId))
                        widgetsService.dismissAllWidgetDialogs()
                    } else {
                        Toast.makeText(
                            application.applicationContext,
                            "To display the widget we need your permission",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            } else {
                // Any non-OK result, such as the user declining the bind prompt, ends here and
                // nothing is saved.
                Toast.makeText(
                    application.applicationContext,
                    "To display the widget we need your permission",
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        widgetConfigureLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val widgetId = result.data?.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    -1
                )
                // Applies the same null and -1 rule as the bind path before saving the configured
                // widget.
                if (widgetId != null && widgetId != -1) {
                    sharedPreferencesHelper.setSelectedAppWidgets(
                        WidgetModel(widgetId)
                    )
                    widgetsService.dismissAllWidgetDialogs()
                } else {
                    Toast.makeText(
                        application.applicationContext,
                        "Widget Configuration Cancelled",
                        Toast.LENGTH_LONG
                    ).show()
                }
            } else {
                Toast.makeText(
                    application.applicationContext,
                    "Widget Configuration Cancelled",
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        // Registered in onCreate so that a DIALOG_DISMISS_BROADCAST sent while this sheet is alive
        // closes it, along with any other widget dialog listening for the same action. onDestroy
        // unregisters it.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            dialogDismissListener,
            IntentFilter(WidgetsService.DIALOG_DISMISS_BROADCAST)
        )
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate, so the receiver stops getting broadcasts once
        // this fragment is gone.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(dialogDismissListener)
        super.onDestroy()
    }

    private val dialogDismissListener: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // dialog is null before onCreateDialog runs, in which case a broadcast does nothing.
            dialog?.dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener { dialogInterface: DialogInterface ->
            val d = dialogInterface as BottomSheetDialog
            d.setContentView(binding.root)

            // The sheet container's parent is made transparent so the layout's own background
            // shows through.
            val parent = binding.root.parent as View
            parent.setBackgroundColor(resources.getColor(android.R.color.transparent))
            BottomSheetBehavior.from(d.findViewById<FrameLayout>(R.id.design_bottom_sheet)!!)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = WidgetDetailsDialogLayoutBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without the argument the method returns early, leaving the list with no adapter and the
        // texts unset.
        val packageName = arguments?.getString(PACKAGE_NAME)
        if (packageName == null) return

        val providerInfoList = widgetsService.getWidgetProvidersForPackage(packageName)
        // The adapter callback receives the tapped position, which indexes the same
        // providerInfoList shown in the list.
        val widgetDetailsAdapter = WidgetDetailsAdapter(providerInfoList) {
            widgetProviderInfo = providerInfoList[it]
            // lifecycleScope belongs to the fragment, so the save is cancelled if the fragment is
            // destroyed first.
            lifecycleScope.launch(Dispatchers.IO) {
                bindWidgetProvider(providerInfoList, it)
            }
        }

        // Example: 1 provider reads "1 widget", while 3 providers read "3 widgets" and 0 reads "0
        // widgets".
        binding.widgetCountTv.text =
            "${providerInfoList.size} ${if (providerInfoList.size == 1) "widget" else "widgets"}"
        binding.widgetAppName.text = widgetsService.getAppName(packageName)

        binding.widgetDetailsRecycler.apply {
            adapter = widgetDetailsAdapter
            this.set3DItem(true)
            this.setAlpha(true)
            this.setIntervalRatio(0.5f)
        }
    }

    /**
     * The host activity must be a HomeActivity; the cast throws otherwise, including when the
     * fragment is detached and activity is null.
     */
    private suspend fun bindWidgetProvider(providerInfoList: List<AppWidgetProviderInfo>, position: Int) {
        widgetsService.saveSelectedWidgetToLocal(
            providerInfoList[position],
            widgetBindLauncher,
            widgetConfigureLauncher,
            activity as HomeActivity
        )
    }

    companion object {
        /**
         * Argument key read in onViewCreated to select whose providers are listed.
         */
        const val PACKAGE_NAME = "PackageName"
    }
}
