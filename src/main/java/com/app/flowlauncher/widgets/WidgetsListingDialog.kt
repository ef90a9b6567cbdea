package com.app.flowlauncher.widgets

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.databinding.WidgetListItemBinding
import com.app.flowlauncher.databinding.WidgetsListingDialogBinding
import com.app.flowlauncher.habitTracker.HabitManager
import com.app.flowlauncher.habitTracker.HabitTrackerActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The widgets a user can add to the feed: the launcher's own widgets, then the apps that have
 * widgets, each opening WidgetDetailsDialog. Closes itself when a widget has been saved.
 */
class WidgetsListingDialog : BottomSheetDialogFragment() {
    private lateinit var binding: WidgetsListingDialogBinding

    @Inject
    lateinit var widgetsService: WidgetsService

    @Inject
    lateinit var sharedPreferencesHelper: SharedPreferencesHelper

    private val dialogDismissListener: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            dialog?.dismiss()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AndroidSupportInjection.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            dialogDismissListener,
            IntentFilter(WidgetsService.DIALOG_DISMISS_BROADCAST)
        )
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(dialogDismissListener)
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = WidgetsListingDialogBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recyclerView.adapter = FlowWidgetsAdapter(
            listOf(
                WidgetsService.EVENTS_WIDGET_ID,
                WidgetsService.TODO_WIDGET_ID,
                WidgetsService.SCREEN_TIME_WIDGET_ID,
                WidgetsService.HABIT_TRACKER_WIDGET_ID
            )
        ) { widgetId ->
            if (widgetId == WidgetsService.HABIT_TRACKER_WIDGET_ID) {
                chooseHabit()
            } else {
                addWidget(WidgetModel(widgetId))
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            binding.widgetAppList.adapter = AppsAdapter(widgetsService.getAllAppsWidgetsDetails()) { packageName ->
                WidgetDetailsDialog().apply {
                    arguments = bundleOf(WidgetDetailsDialog.PACKAGE_NAME to packageName)
                }.show(parentFragmentManager, "widgetDetailsDialog")
            }
        }
    }

    private fun addWidget(widgetModel: WidgetModel) {
        sharedPreferencesHelper.setSelectedAppWidgets(widgetModel)
        widgetsService.dismissAllWidgetDialogs()
    }

    /**
     * The habit tracker widget shows one habit, so the user picks it first; with no habit yet,
     * the habit tracker opens to create one.
     */
    private fun chooseHabit() {
        val habits = HabitManager.getHabits(requireContext())
        if (habits.isEmpty()) {
            startActivity(Intent(requireContext(), HabitTrackerActivity::class.java))
            return
        }
        AlertDialog.Builder(requireContext())
            .setTitle("Select habit to show")
            .setItems(habits.map { it.name.orEmpty() }.toTypedArray()) { _, which ->
                addWidget(WidgetModel(widgetId = WidgetsService.HABIT_TRACKER_WIDGET_ID, habitId = habits[which].id))
            }
            .show()
    }

    private class AppsAdapter(
        private val apps: List<WidgetsService.AppDetails>,
        private val onClick: (String) -> Unit
    ) : RecyclerView.Adapter<AppsAdapter.ViewHolder>() {

        inner class ViewHolder(val binding: WidgetListItemBinding) : RecyclerView.ViewHolder(binding.root)

        override fun getItemCount() = apps.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val app = apps[position]
            holder.binding.widgetImg.setImageDrawable(app.appIcon)
            holder.binding.appNameTv.text = app.appName
            holder.binding.descTv.text = "${app.widgetCount} ${if (app.widgetCount == 1) "widget" else "widgets"}"
            holder.binding.root.setOnClickListener {
                onClick(app.packageName)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(WidgetListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }
}
