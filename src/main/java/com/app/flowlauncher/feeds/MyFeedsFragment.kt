/*
 * Runs the feed page as a RecyclerView of MyFeedsAdapter rows, built from the widget list saved in
 * SharedPreferencesHelper. The fragment wires the adapter's callbacks to activities, dialogs and
 * the saved task list. Dragging with ItemTouchHelper writes the new widget order straight back to
 * preferences. WidgetEditDialog reports its actions back through ItemClickListener; selectedWidget
 * and selectedPosition tell those handlers which row they act on. View-model LiveData and the
 * onResume refreshes feed the calendar, screen time, task and habit widgets. onStart and onStop
 * start and stop the widget host.
 */
package com.app.flowlauncher.feeds

import android.app.usage.UsageStatsManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.provider.AlarmClock
import android.provider.CalendarContract
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.app.flowlauncher.Constants
import com.app.flowlauncher.Customization.CustomizationActivity
import com.app.flowlauncher.RetrieveViewModel
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.allApps.BaseFragment
import com.app.flowlauncher.databinding.FragmentMyFeedsBinding
import com.app.flowlauncher.databinding.TodoDialogLayoutBinding
import com.app.flowlauncher.habitTracker.HabitManager
import com.app.flowlauncher.settings.SettingsActivityV2
import com.app.flowlauncher.widgets.WidgetModel
import com.app.flowlauncher.widgets.WidgetsListingDialog
import com.app.flowlauncher.widgets.WidgetsService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Collections
import javax.inject.Inject

/**
 * The feeds page (page 1 of the home pager): the saved widgets between a header and an "add
 * widgets" footer, reordered by dragging and edited through WidgetEditDialog.
 */
class MyFeedsFragment : BaseFragment(), ItemClickListener {

    private var _binding: FragmentMyFeedsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, which sets _binding back to null.
     */
    private val binding get() = _binding!!
    private val viewModel: RetrieveViewModel by lazy {
        ViewModelProvider(this)[RetrieveViewModel::class.java]
    }
    private lateinit var adapter: MyFeedsAdapter
    private lateinit var itemTouchHelper: ItemTouchHelper
    /**
     * Packages left out of the usage-stats queries in onResume. onViewCreated adds the launcher's
     * own package.
     */
    private var excludePackages = ArrayList<String>()

    /** The widget whose options dialog was opened last, and its row. */
    private lateinit var selectedWidget: WidgetModel
    /**
     * Stays -1 until a widget's options dialog has been opened. resizeClicked and removeClicked
     * depend on selectedPosition and selectedWidget.
     */
    private var selectedPosition = -1

    @Inject
    lateinit var widgetsService: WidgetsService

    @Inject
    lateinit var mUsageStatsManager: UsageStatsManager

    @Inject
    lateinit var sharedPreferencesHelper: SharedPreferencesHelper

    // Every path that saves a widget ends with WidgetsService.dismissAllWidgetDialogs.
    private val widgetsChangedListener: BroadcastReceiver = object : BroadcastReceiver() {
        // Rebuilds every row from the saved widget list, so a widget added or changed elsewhere
        // appears once its dialog closes.
        override fun onReceive(context: Context?, intent: Intent) {
            adapter.setData(getFeedsItems())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMyFeedsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        excludePackages.add(Constants.findLauncher(context))

        // The adapter is built before the touch helper, but the startDrag lambda reads
        // itemTouchHelper only when a drag begins, after the helper exists.
        adapter = MyFeedsAdapter(
            getFeedsItems(),
            requireContext().applicationContext,
            widgetsService.widgetsHost,
            settingsClicked = {
                startActivity(Intent(requireContext(), SettingsActivityV2::class.java))
            },
            widgetSettingsClicked = { widgetModel, position ->
                selectedWidget = widgetModel
                selectedPosition = position
                WidgetEditDialog().apply {
                    // Passing the fragment as the listener sends the dialog's resize, customise,
                    // add and remove actions to the overrides at the end of this class.
                    setItemClickListener(this@MyFeedsFragment, widgetModel.widgetId)
                }.show(childFragmentManager, "widgetEditDialog")
            },
            addWidgetsClicked = { addWidgetsClicked() },
            startDrag = { itemTouchHelper.startDrag(it) },
            onEventClicked = { eventId ->
                openActivity(Intent(Intent.ACTION_VIEW, Uri.withAppendedPath(CalendarContract.Events.CONTENT_URI, eventId)))
            },
            onCalClicked = {
                val today = CalendarContract.CONTENT_URI.buildUpon().appendPath("time").build()
                openActivity(Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(today, System.currentTimeMillis())))
            },
            dateTimeWidgetClicked = { openActivity(Intent(AlarmClock.ACTION_SHOW_ALARMS)) },
            addClicked = { showTodoDialog(null, -1) },
            todoClicked = { todo, index ->
                todo.isDone = !todo.isDone
                val todos = sharedPreferencesHelper.todayTodoList.toMutableList()
                todos[index] = todo
                sharedPreferencesHelper.setTodayTodoList(todos)
                adapter.update(index)
            },
            todoDeleted = { position ->
                val todos = sharedPreferencesHelper.todayTodoList.toMutableList()
                // Row 0 of the task list is its header: swiping it deletes nothing, the redraw
                // below only brings it back.
                if (position > 0) {
                    // The callback gets the task's row in the list widget, whose row 0 is the
                    // header. For example, row 3 removes task index 2.
                    todos.removeAt(position - 1)
                }
                saveTodos(todos)
            },
            todoLongClick = { todo, index -> showTodoDialog(todo, index) },
            screenTimeClicked = { openActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)) }
        )
        // The adapter must be attached before itemTouchHelper is attached to the same RecyclerView
        // below.
        binding.feedsRecyclerView.adapter = adapter

        // Drag directions are up and down, and the swipe flags are 0, so rows can only be
        // reordered and onSwiped is never called.
        itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
        ) {
            // Only widget rows move, never the header or the footer; drags start from the handles.
            override fun isLongPressDragEnabled() = false

            // Returning 0 stops the header and footer from starting a drag.
            override fun getDragDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) =
                if (isWidgetRow(viewHolder.adapterPosition)) super.getDragDirs(recyclerView, viewHolder) else 0

            // This stops a widget from landing on row 0 or the last row, so the header stays first
            // and the footer stays last.
            override fun canDropOver(
                recyclerView: RecyclerView,
                current: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ) = isWidgetRow(target.adapterPosition)

            // ItemTouchHelper calls this once for each row the dragged item passes. Swapping
            // neighbours therefore shifts the row step by step: dragging row 3 up to row 1 swaps
            // 3↔2, then 2↔1.
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val from = viewHolder.adapterPosition
                val to = target.adapterPosition
                Collections.swap(adapter.feedsItems, from, to)
                adapter.notifyItemMoved(from, to)
                // The order is saved on every step, not only on the drop, so preferences always
                // match the rows on screen.
                saveWidgetsOrder()
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

            // After the drop, the dropped widget row is rebound with the POSITION_UPDATED payload.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                val position = viewHolder.adapterPosition
                if (isWidgetRow(position)) {
                    adapter.notifyItemChanged(position, MyFeedsAdapter.POSITION_UPDATED)
                }
            }
        })
        itemTouchHelper.attachToRecyclerView(binding.feedsRecyclerView)

        // Unregistered in onDestroyView, which pairs this registration with the view's lifetime.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            widgetsChangedListener,
            IntentFilter(WidgetsService.DIALOG_DISMISS_BROADCAST)
        )

        viewModel.getMeetingsLiveData.observe(viewLifecycleOwner) { meetings ->
            adapter.updateMeetings(meetings.toMutableList())
        }
        // A null or empty events list changes nothing, so the screen-time widget keeps its last
        // total.
        viewModel.displayUsageEventsList.observe(viewLifecycleOwner) { events ->
            if (!events.isNullOrEmpty()) {
                adapter.totalScreenTime(Constants.formatTotalTime(0L, Constants.findTotalUsage(events), false))
                // The top-three LiveData observed below then gets its new data.
                viewModel.getTop3UsedApps(events)
            }
        }
        // The view model gives every app's usage; the widget shows the three most used.
        viewModel.topThreeUsedAppsLiveData().observe(viewLifecycleOwner) { usage ->
            adapter.setTopThreeSortedApps(usage.toList().sortedByDescending { it.second }.take(3))
        }
        // When percentageImp is null, no observer is added and the improvement figure is never
        // set.
        viewModel.percentageImp?.observe(viewLifecycleOwner) { percentage ->
            adapter.setTotalPercentageImprovement(percentage)
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with stopListening in onStop. App widgets get updates only while the host
        // listens.
        widgetsService.widgetsHost.startListening()
        // Stopping cleared the host's views, so the app widgets get new ones that receive updates.
        adapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // Each return to the page reloads events, usage time, yesterday's events, tasks and
        // habits, so edits made in other screens show up.
        viewModel.getCalenderEvents()
        viewModel.fetchAndUpdateUsageTime(mUsageStatsManager, excludePackages)
        viewModel.triggerEventsForYesterday(mUsageStatsManager, excludePackages)
        adapter.updateTodos(sharedPreferencesHelper.todayTodoList.toMutableList())
        adapter.setHabitList(HabitManager.getHabits(requireContext()))
    }

    override fun onStop() {
        super.onStop()
        widgetsService.widgetsHost.stopListening()
    }

    /**
     * The receiver must be removed before the binding is cleared, so that a late broadcast cannot
     * reach the adapter once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(widgetsChangedListener)
        _binding = null
    }

    /**
     * Header, the saved widgets in their order, footer. App widgets whose provider is gone are
     * left out.
     */
    private fun getFeedsItems(): MutableList<MyFeedsItem> {
        // Row 0 is always Header and the last row is always Footer. Saved widget i therefore
        // becomes row i + 1 when every widget is kept.
        val feedsItems = mutableListOf<MyFeedsItem>(MyFeedsItem.Header)
        // The launcher's own widgets are matched by their fixed ids. Any other id is treated as an
        // app widget id.
        sharedPreferencesHelper.selectedAppWidgetsList.forEach { widgetModel ->
            when (widgetModel.widgetId) {
                WidgetsService.EVENTS_WIDGET_ID -> feedsItems.add(MyFeedsItem.CalendarFlowWidget)
                WidgetsService.TODO_WIDGET_ID -> feedsItems.add(MyFeedsItem.TodoFlowWidget)
                WidgetsService.SCREEN_TIME_WIDGET_ID -> feedsItems.add(MyFeedsItem.ScreenTimeFlowWidget)
                WidgetsService.HABIT_TRACKER_WIDGET_ID -> feedsItems.add(
                    MyFeedsItem.HabitTrackerWidget(widgetModel.widgetId, widgetModel.habitId)
                )
                else -> widgetsService.getWidgetProviderInfoFromWidgetId(widgetModel.widgetId)?.let {
                    feedsItems.add(MyFeedsItem.AppWidget(it, widgetModel.widgetId))
                }
            }
        }
        feedsItems.add(MyFeedsItem.Footer)
        return feedsItems
    }

    /**
     * Only rows strictly between the header and footer count. With itemCount 5, rows 1 to 3 are
     * widget rows.
     */
    private fun isWidgetRow(position: Int) = position > 0 && position < adapter.itemCount - 1

    /**
     * Reverses getFeedsItems: each widget row becomes a WidgetModel, and the header and footer are
     * dropped. Only rows on screen are written, so an app widget that getFeedsItems left out is no
     * longer in the saved list after the first move.
     */
    private fun saveWidgetsOrder() {
        sharedPreferencesHelper.saveSelectedAppWidgetsList(adapter.feedsItems.mapNotNull {
            when (it) {
                is MyFeedsItem.CalendarFlowWidget -> WidgetModel(WidgetsService.EVENTS_WIDGET_ID)
                is MyFeedsItem.TodoFlowWidget -> WidgetModel(WidgetsService.TODO_WIDGET_ID)
                is MyFeedsItem.ScreenTimeFlowWidget -> WidgetModel(WidgetsService.SCREEN_TIME_WIDGET_ID)
                is MyFeedsItem.HabitTrackerWidget -> WidgetModel(it.widgetId, it.habitId)
                is MyFeedsItem.AppWidget -> WidgetModel(it.widgetId)
                else -> null
            }
        })
    }

    private fun saveTodos(todos: MutableList<Todo>) {
        // Saves first, then redraws, so the widget shows what is stored.
        sharedPreferencesHelper.setTodayTodoList(todos)
        adapter.updateTodos(todos)
    }

    /**
     * Adds a task when todo is null, else edits the task at index.
     */
    private fun showTodoDialog(todo: Todo?, index: Int) {
        // The list is read again when Save is pressed, so index refers to the stored list at that
        // moment.
        val dialogBinding = TodoDialogLayoutBinding.inflate(layoutInflater)
        dialogBinding.notesEditText.setText(todo?.text)
        AlertDialog.Builder(requireContext())
            .setTitle(if (todo == null) "Add task" else "Edit task")
            .setView(dialogBinding.root)
            .setPositiveButton("Save") { _, _ ->
                val text = dialogBinding.notesEditText.text.toString().trim()
                // Text that is blank after trimming closes the dialog and changes nothing.
                if (text.isNotEmpty()) {
                    val todos = sharedPreferencesHelper.todayTodoList.toMutableList()
                    if (todo == null) {
                        todos.add(Todo(text))
                    } else {
                        // Editing changes only the text. The task's done state stays as it was.
                        todos[index].text = text
                    }
                    saveTodos(todos)
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun openActivity(intent: Intent) {
        try {
            // When no app handles the intent, the exception is recorded in Crashlytics instead of
            // crashing the launcher.
            startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
    }

    override fun resizeClicked(widgetId: Int) {
        // This is set before the row is notified, so the rebind triggered below already sees which
        // widget is being resized.
        adapter.resizingWidgetId = widgetId
        // App widgets and the habit tracker can be resized; the other widgets can only be moved.
        if (widgetId >= 0 || widgetId == WidgetsService.HABIT_TRACKER_WIDGET_ID) {
            adapter.notifyItemChanged(selectedPosition, MyFeedsAdapter.PAYLOAD_UPDATE_VIEW)
        } else {
            adapter.notifyItemChanged(selectedPosition, MyFeedsAdapter.PAYLOAD_SHOW_DRAG)
        }
    }

    override fun customiseClicked() {
        startActivity(Intent(requireContext(), CustomizationActivity::class.java))
    }

    override fun addWidgetsClicked() {
        WidgetsListingDialog().show(childFragmentManager, "widgetsListingDialog")
    }

    /**
     * Removes the first saved entry equal to selectedWidget, then rebuilds every row from
     * preferences.
     */
    override fun removeClicked() {
        val widgets = sharedPreferencesHelper.selectedAppWidgetsList.toMutableList()
        widgets.remove(selectedWidget)
        sharedPreferencesHelper.saveSelectedAppWidgetsList(widgets)
        // Only non-negative ids belong to the widget host. Their id is released there, which the
        // launcher's own widgets do not need.
        if (selectedWidget.widgetId >= 0) {
            widgetsService.widgetsHost.deleteAppWidgetId(selectedWidget.widgetId)
        }
        adapter.setData(getFeedsItems())
    }
}
