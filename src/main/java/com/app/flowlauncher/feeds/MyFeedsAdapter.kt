package com.app.flowlauncher.feeds

import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.os.Build
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.app.flowlauncher.Constants
import com.app.flowlauncher.R
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.Utils.Utils
import com.app.flowlauncher.databinding.AddMoreWidgetLayoutBinding
import com.app.flowlauncher.databinding.AppWidgetLayoutBinding
import com.app.flowlauncher.databinding.CalenderWidgetLayoutBinding
import com.app.flowlauncher.databinding.DateTimeWidgetLayoutBinding
import com.app.flowlauncher.databinding.HeaderTextLayoutBinding
import com.app.flowlauncher.databinding.ScreentimeWidgetLayoutBinding
import com.app.flowlauncher.databinding.YearlyGridWidgetLayoutBinding
import com.app.flowlauncher.habitTracker.GridWidgetAdapter
import com.app.flowlauncher.habitTracker.Habit
import com.app.flowlauncher.habitTracker.HabitManager
import com.app.flowlauncher.habitTracker.HabitTrackerHomeActivity
import com.app.flowlauncher.widgets.WidgetModel
import com.app.flowlauncher.widgets.WidgetsService
import java.time.LocalDate
import java.util.Calendar
import kotlin.math.abs

/**
 * feedsItems is replaced in place by setData rather than reassigned. Every user action is
 * forwarded to one of the constructor callbacks, and startDrag receives the holder whose drag
 * handle was pressed.
 */
class MyFeedsAdapter(
    var feedsItems: MutableList<MyFeedsItem>,
    var applicationContext: Context,
    val widgetHost: WidgetHost,
    private val settingsClicked: () -> Unit,
    private val widgetSettingsClicked: (WidgetModel, Int) -> Unit,
    private val addWidgetsClicked: () -> Unit,
    private val startDrag: (RecyclerView.ViewHolder) -> Unit,
    private val onEventClicked: (String) -> Unit,
    private val onCalClicked: () -> Unit,
    private val dateTimeWidgetClicked: () -> Unit,
    private val addClicked: () -> Unit,
    private val todoClicked: (Todo, Int) -> Unit,
    private val todoDeleted: (Int) -> Unit,
    private val todoLongClick: (Todo, Int) -> Unit,
    private val screenTimeClicked: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_APP_WIDGET = 1
        private const val VIEW_TYPE_FOOTER = 2
        private const val VIEW_TYPE_CALENDAR = 3
        private const val VIEW_TYPE_DATE = 4
        private const val VIEW_TYPE_SCREENTIME = 5
        private const val VIEW_TYPE_HABIT_TRACKER = 6
        const val PAYLOAD_UPDATE_VIEW = "update_view"
        const val PAYLOAD_SHOW_DRAG = "payload_show_drag"
        const val POSITION_UPDATED = "pos_updated"
    }

    var onWidgetViewScrollListener: OnWidgetViewScrollListener? = null
    /**
     * Percentage change in screen time against yesterday. Its sign picks the arrow and its
     * magnitude is printed, so -12 shows "12% from yesterday" with a down arrow.
     */
    private var perImp: Int = 0
    /**
     * This is assigned on every bind of a DateWidgetViewHolder, so it always points at the adapter
     * of the most recently bound tasks row. updateTodos checks that it is initialized; update does
     * not, so update needs a tasks row to have been bound first.
     */
    private lateinit var todoAdapter: TodoAdapter
    /**
     * Shown as is by the screen time holder and stays empty until totalScreenTime is called.
     */
    private var mTotalScreenTime = ""
    /**
     * Pairs of app name and usage value. The screen time holder only fills in rows when this list
     * holds one to three entries.
     */
    private val topThreeUsedApps = arrayListOf<Pair<String, Long>>()
    private val meetingsList = arrayListOf<MeetingModel>()
    private var habitList = mutableListOf<Habit>()
    /**
     * -1 means no widget is in resize mode. The payload branch treats a value equal to
     * HABIT_TRACKER_WIDGET_ID as the habit tracker row and any other value as an app widget row.
     */
    var resizingWidgetId = -1

    override fun getItemCount(): Int = feedsItems.size

    override fun getItemViewType(position: Int): Int {
        return when (feedsItems[position]) {
            is MyFeedsItem.Header -> VIEW_TYPE_HEADER
            is MyFeedsItem.AppWidget -> VIEW_TYPE_APP_WIDGET
            is MyFeedsItem.Footer -> VIEW_TYPE_FOOTER
            is MyFeedsItem.CalendarFlowWidget -> VIEW_TYPE_CALENDAR
            is MyFeedsItem.TodoFlowWidget -> VIEW_TYPE_DATE
            is MyFeedsItem.ScreenTimeFlowWidget -> VIEW_TYPE_SCREENTIME
            is MyFeedsItem.HabitTrackerWidget -> VIEW_TYPE_HABIT_TRACKER
        }
    }

    /**
     * Full bind: the item's subclass decides which holder cast is made, so it must agree with the
     * type chosen in getItemViewType for the same position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = feedsItems[position]) {
            is MyFeedsItem.Header -> (holder as HeaderViewHolder).bind()
            is MyFeedsItem.AppWidget -> (holder as AppWidgetViewHolder).bind(
                item.appWidgetProviderInfo,
                item.widgetId
            )
            is MyFeedsItem.Footer -> (holder as FooterViewHolder).bind()
            is MyFeedsItem.CalendarFlowWidget -> (holder as CalenderWidgetViewHolder).bind()
            is MyFeedsItem.TodoFlowWidget -> (holder as DateWidgetViewHolder).bind()
            is MyFeedsItem.ScreenTimeFlowWidget -> (holder as ScreenTimeWidgetViewHolder).bind()
            is MyFeedsItem.HabitTrackerWidget -> (holder as HabitTrackerWidgetViewHolder).bind(
                item.widgetId,
                item.habitId
            )
        }
    }

    /**
     * Only the first payload is looked at, and only when it is a String. With an empty list, a
     * non-String payload or an unknown string, super runs, which falls back to the full bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty() || payloads[0] !is String) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            when (payloads[0] as String) {
                // The holder is cast from resizingWidgetId and not from the item at this position,
                // so this payload must be sent only to the row that matches that id.
                PAYLOAD_UPDATE_VIEW -> {
                    if (resizingWidgetId == WidgetsService.HABIT_TRACKER_WIDGET_ID) {
                        (holder as HabitTrackerWidgetViewHolder).showResizeHandle(resizingWidgetId)
                    } else {
                        (holder as AppWidgetViewHolder).showResizeHandle(resizingWidgetId)
                    }
                }

                // Anything other than a calendar or screen time row is cast to
                // DateWidgetViewHolder, so this payload is only valid for those three widget
                // types.
                PAYLOAD_SHOW_DRAG -> {
                    when (feedsItems[position]) {
                        is MyFeedsItem.CalendarFlowWidget -> (holder as CalenderWidgetViewHolder).showDrag()
                        is MyFeedsItem.ScreenTimeFlowWidget -> (holder as ScreenTimeWidgetViewHolder).showDrag()
                        else -> (holder as DateWidgetViewHolder).showDrag()
                    }
                }

                // Header and footer rows fall into the else branch and would be cast to
                // AppWidgetViewHolder, so this payload must target widget rows only.
                POSITION_UPDATED -> {
                    when (feedsItems[position]) {
                        is MyFeedsItem.CalendarFlowWidget -> (holder as CalenderWidgetViewHolder).hideDrag()
                        is MyFeedsItem.ScreenTimeFlowWidget -> (holder as ScreenTimeWidgetViewHolder).hideDrag()
                        is MyFeedsItem.TodoFlowWidget -> (holder as DateWidgetViewHolder).hideDrag()
                        is MyFeedsItem.HabitTrackerWidget -> (holder as HabitTrackerWidgetViewHolder).hideDragButton()
                        else -> (holder as AppWidgetViewHolder).hideDragButton()
                    }
                }

                else -> super.onBindViewHolder(holder, position, payloads)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                val binding = HeaderTextLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                HeaderViewHolder(binding)
            }

            VIEW_TYPE_APP_WIDGET -> {
                val binding = AppWidgetLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                AppWidgetViewHolder(binding)
            }

            VIEW_TYPE_FOOTER -> {
                val binding = AddMoreWidgetLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                FooterViewHolder(binding)
            }

            VIEW_TYPE_CALENDAR -> {
                val binding = CalenderWidgetLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                CalenderWidgetViewHolder(binding)
            }

            VIEW_TYPE_DATE -> {
                val binding = DateTimeWidgetLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                DateWidgetViewHolder(binding)
            }

            VIEW_TYPE_SCREENTIME -> {
                val binding = ScreentimeWidgetLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ScreenTimeWidgetViewHolder(binding)
            }

            VIEW_TYPE_HABIT_TRACKER -> {
                val binding = YearlyGridWidgetLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                HabitTrackerWidgetViewHolder(binding)
            }

            else -> {
                // Only the seven constants above are produced by getItemViewType, so any other
                // value means the two methods are out of step.
                throw IllegalArgumentException("Invalid view type")
            }
        }
    }

    /**
     * Only app widget holders hold a hosted view. Removing it here means the next bind starts with
     * an empty container, because bind adds a new host view without clearing the container first.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is AppWidgetViewHolder) {
            holder.unbind()
        }
        super.onViewRecycled(holder)
    }

    /**
     * Shows one hosted app widget with a name label, a drag handle and a resize handle that
     * changes height only. The initial* fields and isResizing keep the state of one resize gesture
     * between touch events.
     */
    inner class AppWidgetViewHolder(private val binding: AppWidgetLayoutBinding)
        : RecyclerView.ViewHolder(binding.root) {

        private var appWidgetHostView: WidgetView? = null
        private var initialTouchX = 0f
        private var initialTouchY = 0f
        private var initialWidth = 0
        private var initialHeight = 0
        private var isResizing = false
        /**
         * Saved widget heights are read and written through this helper, keyed by widget id.
         */
        private val sharedPreferencesHelper = SharedPreferencesHelper(applicationContext)

        fun bind(
            appWidgetProviderInfo: AppWidgetProviderInfo,
            widgetId: Int
        ) {

            // A host view is created on every bind. If it is null, the whole let block below is
            // skipped, so no label, saved height or touch listeners are set up.
            appWidgetHostView = widgetHost.createView(
                applicationContext,
                widgetId,
                appWidgetProviderInfo
            ) as WidgetView?

            if (resizingWidgetId == widgetId) {
                // Handles are visible only on the row whose widget is being resized. Because this
                // is checked on every bind, a rebind after resizingWidgetId changes updates it.
                binding.resizeGroup.visibility = View.VISIBLE
                binding.dragHandle.visibility = View.VISIBLE
            } else {
                binding.resizeGroup.visibility = View.GONE
                binding.dragHandle.visibility = View.GONE
            }

            // adapterPosition is read when the tap happens, not at bind time, so the position
            // stays correct after the row moves.
            binding.widgetNameTv.setOnClickListener {
                widgetSettingsClicked(
                    WidgetModel(widgetId = widgetId),
                    adapterPosition
                )
            }

            appWidgetHostView?.let { hostView ->
                binding.widgetContainer.addView(hostView)

                val savedHeight = sharedPreferencesHelper.getWidgetHeight(widgetId)
                // A saved height takes priority over the provider's minHeight. For example, with
                // nothing saved and minHeight 110, the container is set to 110 px.
                val defaultHeight = savedHeight ?: appWidgetProviderInfo.minHeight
                binding.widgetContainer.layoutParams.height = defaultHeight
                binding.widgetContainer.requestLayout()

                val resizeHandle = binding.resizeHandle

                val provider = appWidgetProviderInfo.provider


                // The label of the widget's owning application is used. If that package cannot be
                // found, the provider's own label is used instead.
                val appName: String = try {
                    val packageManager = applicationContext.packageManager
                    val applicationInfo = packageManager.getApplicationInfo(provider.packageName, 0)
                    applicationContext.packageManager.getApplicationLabel(applicationInfo).toString()
                } catch (e: PackageManager.NameNotFoundException) {
                    appWidgetProviderInfo.loadLabel(applicationContext.packageManager)
                }

                binding.widgetNameTv.text = appName
                // Pressing the handle hands this holder to startDrag. Releasing it hides the
                // handle. Returning true consumes the events so they do not reach the views
                // underneath.
                binding.dragHandle.setOnTouchListener { view, event ->
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        startDrag(this)
                    }
                    if (event.action == MotionEvent.ACTION_UP) {
                        binding.dragHandle.visibility = View.GONE
                    }
                    true
                }

                resizeHandle.setOnTouchListener { view, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // This stops the RecyclerView from taking over the vertical drag as a
                            // list scroll while the handle is held.
                            view.parent.requestDisallowInterceptTouchEvent(true)
                            isResizing = true
                            // Setting the shared id here keeps the handles visible if this row is
                            // rebound in the middle of the gesture.
                            resizingWidgetId = widgetId
                            initialTouchX = event.rawX
                            initialTouchY = event.rawY
                            initialWidth = binding.widgetContainer.width
                            initialHeight = binding.widgetContainer.height
                        }

                        MotionEvent.ACTION_MOVE -> {
                            if (isResizing) {
                                view.parent.requestDisallowInterceptTouchEvent(true)
                                val dx = event.rawX - initialTouchX
                                val dy = event.rawY - initialTouchY
                                val newWidth = initialWidth
                                // Only the vertical distance counts, and the width stays as it
                                // was. Starting at 300 and moving down 40 gives 340; moving up 250
                                // gives 50.
                                val newHeight = (initialHeight + dy).toInt()

                                // A height below the provider's minHeight is ignored, so in the
                                // example above 50 is dropped when minHeight is 110 and the last
                                // accepted height stays.
                                if (newHeight >= appWidgetProviderInfo.minHeight) {
                                    binding.widgetContainer.layoutParams.height = newHeight
                                    binding.widgetContainer.requestLayout()
                                }
                            }
                        }

                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            if (isResizing) {
                                binding.resizeGroup.visibility = View.GONE
                                // The last applied layout height is saved, not the pointer
                                // position, so a drag that ended below the minimum saves the last
                                // valid size.
                                sharedPreferencesHelper.setWidgetHeight(
                                    widgetId,
                                    binding.widgetContainer.layoutParams.height
                                )
                                isResizing = false
                                resizingWidgetId = -1
                                view.parent.requestDisallowInterceptTouchEvent(false)
                                // With resizingWidgetId back at -1, this rebind hides both handles
                                // on this row.
                                notifyItemChanged(adapterPosition)
                            }
                        }
                    }
                    true
                }
            }
        }

        /**
         * Drops the reference to the hosted view and empties the container, so the recycled holder
         * carries no widget into its next bind.
         */
        fun unbind() {
            appWidgetHostView = null
            binding.widgetContainer.removeAllViews()
        }

        fun hideDragButton() {
            // This clears the shared resize state for the whole adapter, not only for this row.
            resizingWidgetId = -1
            binding.resizeGroup.visibility = View.GONE
            binding.dragHandle.visibility = View.GONE
        }

        /**
         * Shows both handles only when the given id is the widget in resize mode. Otherwise it
         * hides them.
         */
        fun showResizeHandle(widgetId: Int) {
            if (resizingWidgetId == widgetId) {
                binding.resizeGroup.visibility = View.VISIBLE
                binding.dragHandle.visibility = View.VISIBLE
            } else {
                binding.resizeGroup.visibility = View.GONE
                binding.dragHandle.visibility = View.GONE
            }
        }
    }

    inner class DateWidgetViewHolder(private val binding: DateTimeWidgetLayoutBinding)
        : RecyclerView.ViewHolder(binding.root) {

        private var todoTouchHelper: ItemTouchHelper? = null

        fun bind() {
            binding.widgetNameTv.text ="Tasks"
            binding.widgetNameTv.setOnClickListener {
                widgetSettingsClicked(
                    WidgetModel(widgetId = WidgetsService.TODO_WIDGET_ID),
                    adapterPosition
                )
            }
            binding.dragHandle.setOnTouchListener { view, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    startDrag(this)
                }
                true
            }

            val calendar = Calendar.getInstance()
            // The time is read once at bind and does not change until the row is rebound. pad
            // turns 9 into "09", so 9:05 shows as "09:05".
            val timeText = pad(calendar[Calendar.HOUR_OF_DAY])
            val minuteText = pad(calendar[Calendar.MINUTE])
            binding.timeText.text = "$timeText:$minuteText"
            // The enum name is lowercased and then capitalized, so MONDAY becomes "Monday" and the
            // date line becomes, for example, "5 March".
            binding.weekdayText.text = LocalDate.now().dayOfWeek.name.lowercase().capitalize()
            binding.dateText.text =
                LocalDate.now().dayOfMonth.toString() + " " + LocalDate.now().month.toString()
                    .lowercase().capitalize()

            binding.yearText.text = LocalDate.now().year.toString()

            binding.dateTimeCard.setOnClickListener {
                dateTimeWidgetClicked()
            }

            binding.todoAddBtn.setOnClickListener {
                addClicked()
            }

            // The shared listener is removed first, so each bind of this holder keeps one copy.
            binding.todoListRecycler.removeOnItemTouchListener(Utils.mScrollTouchListener)
            binding.todoListRecycler.addOnItemTouchListener(Utils.mScrollTouchListener)

            if (SharedPreferencesHelper(binding.root.context).todayTodoList.isEmpty()) {
                binding.todoListRecycler.visibility = View.GONE
                binding.noItemsText.visibility = View.VISIBLE
            } else {
                binding.todoListRecycler.visibility = View.VISIBLE
                binding.noItemsText.visibility = View.GONE
            }

            todoAdapter = TodoAdapter(
                SharedPreferencesHelper(binding.root.context).todayTodoList.size,
                { todo, pos -> todoClicked(todo, pos) },
                { todo, pos -> todoLongClick(todo, pos) }
            )
            binding.todoListRecycler.adapter = todoAdapter
            val sharedPreferencesHelper = SharedPreferencesHelper(binding.root.context)
            // The hint is shown only when there are tasks and it has not been shown yet. It is
            // marked as shown only when the 5000 ms timer fires.
            if (sharedPreferencesHelper.todayTodoList.isNotEmpty() && !sharedPreferencesHelper.todoFtuxShown) {
                binding.todoFtuxGroup.visibility = View.VISIBLE
                Handler().postDelayed({
                    binding.todoFtuxGroup.visibility = View.GONE
                    sharedPreferencesHelper.setTodoFtuxShown()
                }, 5000)
            }

            // Swiping a task away deletes it
            val callback: ItemTouchHelper.Callback =
                object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
                    // No drag directions are enabled and onMove returns false, so tasks can be
                    // swiped but not reordered.
                    override fun onMove(
                        recyclerView: RecyclerView,
                        viewHolder: RecyclerView.ViewHolder,
                        target: RecyclerView.ViewHolder
                    ): Boolean = false

                    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                        todoDeleted(viewHolder.adapterPosition)
                    }
                }
            // A new ItemTouchHelper is attached on every bind of this holder, and the one from
            // the previous bind is detached first.
            val itemTouchHelper = ItemTouchHelper(callback)

            todoTouchHelper?.attachToRecyclerView(null)
            todoTouchHelper = itemTouchHelper
            itemTouchHelper.attachToRecyclerView(binding.todoListRecycler)
        }

        fun hideDrag() {
            binding.dragHandle.visibility = View.GONE
        }

        fun showDrag() {
            binding.dragHandle.visibility = View.VISIBLE
        }
    }

    /**
     * Screen time widget: the total time, the change against yesterday and up to three most-used
     * apps, all taken from adapter-level state.
     */
    inner class ScreenTimeWidgetViewHolder(private val binding: ScreentimeWidgetLayoutBinding)
        : RecyclerView.ViewHolder(binding.root) {

        fun bind() {

            binding.root.setOnClickListener {
                screenTimeClicked()
            }

            binding.widgetNameTv.text ="Screen Time"
            binding.widgetNameTv.setOnClickListener {
                widgetSettingsClicked(
                    WidgetModel(widgetId = WidgetsService.SCREEN_TIME_WIDGET_ID),
                    adapterPosition
                )
            }
            binding.dragHandle.setOnTouchListener { view, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    startDrag(this)
                }
                true
            }

            // The holder keeps no data of its own. It shows whatever totalScreenTime,
            // setTotalPercentageImprovement and setTopThreeSortedApps last stored.
            binding.screentimeText.text = mTotalScreenTime

            binding.screenTimeDifferenceText.text =
                "${abs(perImp)}% from yesterday"

            // Only a positive change shows the up arrow. Zero and negative values show the down
            // arrow.
            val drawableRes = if (perImp > 0) {
                R.drawable.ic_arrow_up_light
            } else {
                R.drawable.ic_arrow_down_light
            }

            binding.screenTimeDifferenceText
                .setCompoundDrawablesRelativeWithIntrinsicBounds(drawableRes, 0, 0, 0)

            // Both cards are made visible again first because holders are reused. When the list
            // holds zero or more than three entries, no branch below runs and the text views keep
            // their earlier values.
            binding.app2Card.visibility = View.VISIBLE
            binding.app3Card.visibility = View.VISIBLE
            when (topThreeUsedApps.size) {
                1 -> {
                    binding.app2Card.visibility = View.GONE
                    binding.app3Card.visibility = View.GONE
                    binding.appName1.text = topThreeUsedApps[0].first
                    binding.duration1.text =
                        Constants.formatTotalTime(0, topThreeUsedApps[0].second, false)
                }

                2 -> {
                    binding.app3Card.visibility = View.GONE
                    binding.appName1.text = topThreeUsedApps[0].first
                    binding.appName2.text = topThreeUsedApps[1].first
                    binding.duration1.text =
                        Constants.formatTotalTime(0, topThreeUsedApps[0].second, false)
                    binding.duration2.text =
                        Constants.formatTotalTime(0, topThreeUsedApps[1].second, false)
                }

                3 -> {
                    binding.appName1.text = topThreeUsedApps[0].first
                    binding.appName2.text = topThreeUsedApps[1].first
                    binding.appName3.text = topThreeUsedApps[2].first
                    binding.duration1.text =
                        Constants.formatTotalTime(0, topThreeUsedApps[0].second, false)
                    binding.duration2.text =
                        Constants.formatTotalTime(0, topThreeUsedApps[1].second, false)
                    binding.duration3.text =
                        Constants.formatTotalTime(0, topThreeUsedApps[2].second, false)
                }
            }
        }

        fun hideDrag() {
            binding.dragHandle.visibility = View.GONE
        }

        fun showDrag() {
            binding.dragHandle.visibility = View.VISIBLE
        }
    }

    /**
     * Header row with a fixed title and a settings icon that calls settingsClicked.
     */
    inner class HeaderViewHolder(private val binding: HeaderTextLayoutBinding)
        : RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            binding.header.text = "My Feeds"
            binding.settingsIv.visibility = View.VISIBLE
            binding.settingsIv.setOnClickListener {
                settingsClicked()
            }
        }
    }

    /**
     * Footer row whose button calls addWidgetsClicked.
     */
    inner class FooterViewHolder(private val binding: AddMoreWidgetLayoutBinding)
        : RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            binding.addWidgets.setOnClickListener {
                addWidgetsClicked()
            }
        }
    }

    /**
     * Events widget: a list built from the shared meetingsList together with today's weekday and
     * day of month.
     */
    inner class CalenderWidgetViewHolder(private val binding: CalenderWidgetLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            // A new adapter is created on each bind over the shared meetingsList. Tapping an event
            // passes its String value to onEventClicked.
            val adapter = MeetingsWidgetAdapter(meetingsList) {
                onEventClicked(it)
            }

            binding.dragHandle.setOnTouchListener { view, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    startDrag(this)
                }
                true
            }

            binding.meetingsRecycler.adapter = adapter
            if (meetingsList.isEmpty()) {
                binding.meetingsRecycler.visibility = View.GONE
                binding.noItemsText.visibility = View.VISIBLE
            } else {
                binding.meetingsRecycler.visibility = View.VISIBLE
                binding.noItemsText.visibility = View.GONE
            }

            binding.rootLayout.setOnClickListener {
                onCalClicked()
            }
            binding.widgetNameTv.text = "Events"

            binding.widgetNameTv.setOnClickListener {
                widgetSettingsClicked(
                    WidgetModel(widgetId = WidgetsService.EVENTS_WIDGET_ID),
                    adapterPosition
                )
            }
            // Removing before adding means each bind of this holder keeps one copy of the shared
            // scroll listener.
            binding.meetingsRecycler.removeOnItemTouchListener(Utils.mScrollTouchListener)
            binding.meetingsRecycler.addOnItemTouchListener(Utils.mScrollTouchListener)
            // The first three letters of the uppercase enum name are used, so MONDAY shows as
            // "MON".
            binding.weekdayText.text = LocalDate.now().dayOfWeek.name.substring(0, 3)
            binding.dateText.text = LocalDate.now().dayOfMonth.toString()
        }

        fun hideDrag() {
            binding.dragHandle.visibility = View.GONE
        }

        fun showDrag() {
            binding.dragHandle.visibility = View.VISIBLE
        }
    }

    /**
     * Habit tracker widget: a yearly completion grid for one habit, with theme colors, a category
     * icon and the same drag and resize handling as app widgets.
     */
    inner class HabitTrackerWidgetViewHolder(private val binding: YearlyGridWidgetLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        private var initialTouchX = 0f
        private var initialTouchY = 0f
        private var initialWidth = 0
        private var initialHeight = 0
        private var isResizing = false
        private val sharedPreferencesHelper = SharedPreferencesHelper(applicationContext)

        /**
         * widgetId keys the saved height and the resize state, and habitId picks the habit from
         * habitList.
         */
        fun bind(widgetId: Int, habitId: Long) {
            binding.widgetNameTv.text = "Habit Tracker"
            binding.dragHandle.setOnTouchListener { view, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    startDrag(this)
                }
                true
            }

            binding.widgetNameTv.setOnClickListener {
                widgetSettingsClicked(
                    WidgetModel(
                        widgetId = WidgetsService.HABIT_TRACKER_WIDGET_ID,
                        habitId = habitId
                    ), adapterPosition
                )
            }

            if (resizingWidgetId == widgetId) {
                binding.resizeGroup.visibility = View.VISIBLE
                binding.dragHandle.visibility = View.VISIBLE
            } else {
                binding.resizeGroup.visibility = View.GONE
                binding.dragHandle.visibility = View.GONE
            }

            // If no habit matches, the name is null and the theme and category lookups are done
            // with null ids. The grid then falls back to the default green colors and an empty
            // date list.
            val habit = habitList.find { it.id == habitId }

            binding.habitName.text = habit?.name

            val habitTheme = HabitManager.themes.find { it.id == habit?.themeId }

            val category = HabitManager.habitCategories.find { it.id == habit?.habitCategoryId }


            // The rounded background is tinted from the theme. If there is no theme, a null bitmap
            // is set, which clears the image.
            val bgDrawable = habitTheme?.iconBgTint?.let {
                Utils.getTintedDrawable(
                    binding.root.context, R.drawable.squicircle,
                    it
                )
            }
            binding.iconBg.setImageBitmap(bgDrawable?.toBitmap())

            // The icon is drawn only when both the theme's icon tint and the habit's category are
            // found.
            val drawable = habitTheme?.iconTint?.let { iconTint ->
                category?.let {
                    Utils.getTintedDrawable(
                        binding.root.context, category.icon,
                        iconTint
                    )
                }
            }
            binding.iconIv.setImageBitmap(drawable?.toBitmap())

            habitTheme?.widgetOutlineColor?.let {
                // The outline tint is applied only on Android 12 (API 31) and above. Below that,
                // the background keeps its tint from the layout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val colorStateList =
                        ColorStateList.valueOf(ContextCompat.getColor(binding.root.context, it))
                    binding.widgetBackground.backgroundTintList = colorStateList
                }
            }

            // Set item click listener
            binding.yearlyGrid.setOnItemClickListener { parent, view, position, id ->
                binding.root.context.startActivity(
                    Intent(
                        parent.context,
                        HabitTrackerHomeActivity::class.java
                    )
                )
            }

            // Tapping anywhere on the widget opens the habit tracker screen, the same action a
            // grid cell tap triggers.
            binding.widgetParent.setOnClickListener {
                binding.root.context.startActivity(
                    Intent(
                        it.context,
                        HabitTrackerHomeActivity::class.java
                    )
                )
            }

            // The grid receives the habit's completed dates and its checked and unchecked colors,
            // with green resource defaults when the theme is missing.
            val gridWidgetAdapter = GridWidgetAdapter(
                binding.root.context,
                habit?.completedDates ?: emptyList(),
                habitTheme?.widgetCheckedColor ?: R.color.green_checked,
                habitTheme?.widgetUncheckedColor ?: R.color.green_unchecked,
                habitId
            )
            binding.yearlyGrid.adapter = gridWidgetAdapter

            // A saved height replaces the layout's height. Without one, the height from the layout
            // file stays.
            val savedHeight = sharedPreferencesHelper.getWidgetHeight(widgetId)
            if (savedHeight != null) {
                binding.widgetBackground.layoutParams.height = savedHeight
            }

            // setOnTouchListener keeps only one listener, so this one replaces the listener set at
            // the start of bind and also hides the handle when it is released.
            binding.dragHandle.setOnTouchListener { view, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    startDrag(this)
                }
                if (event.action == MotionEvent.ACTION_UP) {
                    binding.dragHandle.visibility = View.GONE
                }
                true
            }

            // This is the same gesture as the app widget resize, but it acts on the background
            // view and only requires a positive height instead of a provider minimum.
            binding.resizeHandle.setOnTouchListener { view, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        view.parent.requestDisallowInterceptTouchEvent(true)
                        isResizing = true
                        resizingWidgetId = widgetId
                        initialTouchX = event.rawX
                        initialTouchY = event.rawY
                        initialWidth = binding.widgetBackground.width
                        initialHeight = binding.widgetBackground.height
                    }

                    MotionEvent.ACTION_MOVE -> {
                        if (isResizing) {
                            // This keeps the RecyclerView from intercepting the drag as a scroll
                            // while the height changes.
                            view.parent.requestDisallowInterceptTouchEvent(true)
                            val dx = event.rawX - initialTouchX
                            val dy = event.rawY - initialTouchY
                            val newWidth = initialWidth
                            val newHeight = (initialHeight + dy).toInt()
                            // A height of zero or less is ignored, so the widget never collapses
                            // or turns into a layout flag; the last valid height stays in place.
                            if (newHeight > 0) {
                                binding.widgetBackground.layoutParams.height = newHeight
                                binding.widgetBackground.requestLayout()
                            }
                        }
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // Saves the last applied height, leaves resize mode and rebinds the row,
                        // which hides both handles because resizingWidgetId is now -1.
                        if (isResizing) {
                            binding.resizeGroup.visibility = View.GONE
                            sharedPreferencesHelper.setWidgetHeight(
                                widgetId,
                                binding.widgetBackground.layoutParams.height
                            )
                            isResizing = false
                            resizingWidgetId = -1
                            view.parent.requestDisallowInterceptTouchEvent(false)
                            notifyItemChanged(adapterPosition)
                        }
                    }
                }
                true
            }
        }

        fun hideDragButton() {
            // This clears the shared resize state for every row, not only for this one.
            resizingWidgetId = -1
            binding.resizeGroup.visibility = View.GONE
            binding.dragHandle.visibility = View.GONE
        }

        /**
         * Handles stay visible only while this widget id is the one in resize mode.
         */
        fun showResizeHandle(widgetId: Int) {
            if (resizingWidgetId == widgetId) {
                binding.resizeGroup.visibility = View.VISIBLE
                binding.dragHandle.visibility = View.VISIBLE
            } else {
                binding.resizeGroup.visibility = View.GONE
                binding.dragHandle.visibility = View.GONE
            }
        }
    }

    /**
     * Pads numbers below 10 with one leading zero, so 7 becomes "07" and 12 stays "12"; negative
     * input also gets the zero prefix.
     */
    fun pad(input: Int): String {
        return if (input >= 10) input.toString() else "0$input"
    }

    /**
     * Both lists are copied before the diff because feedsItems is then cleared and refilled in
     * place. The updates are dispatched after the replacement, so RecyclerView sees item counts
     * that match the new contents.
     */
    fun setData(newList: List<MyFeedsItem>) {
        val diffCallback = FeedsDiffCallback(feedsItems.toList(), newList.toList())
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        feedsItems.clear()
        feedsItems.addAll(newList)
        diffResult.dispatchUpdatesTo(this)
    }

    fun update(position: Int) {
        todoAdapter.notifyItemChanged(position + 1)
    }

    /**
     * All given pairs are stored without trimming to three. Each screen time row is then rebound
     * to show them.
     */
    fun setTopThreeSortedApps(sortedApps: List<Pair<String, Long>>) {
        topThreeUsedApps.clear()
        topThreeUsedApps.addAll(sortedApps)
        feedsItems.forEachIndexed { index, myFeedsItem ->
            if (myFeedsItem is MyFeedsItem.ScreenTimeFlowWidget) {
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Replaces the shared meetings list and rebinds every events row, which gives each row a new
     * MeetingsWidgetAdapter over the updated list.
     */
    fun updateMeetings(meetings: MutableList<MeetingModel>) {
        meetingsList.clear()
        meetingsList.addAll(meetings)
        feedsItems.forEachIndexed { index, myFeedsItem ->
            if (myFeedsItem is MyFeedsItem.CalendarFlowWidget) {
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Stores the formatted total and rebinds every screen time row.
     */
    fun totalScreenTime(time: String) {
        mTotalScreenTime = time
        feedsItems.forEachIndexed { index, myFeedsItem ->
            if (myFeedsItem is MyFeedsItem.ScreenTimeFlowWidget) {
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Stores the percentage and rebinds every screen time row. This is where the sign that picks
     * the arrow comes from.
     */
    fun setTotalPercentageImprovement(percentage: Int) {
        perImp = percentage
        feedsItems.forEachIndexed { index, myFeedsItem ->
            if (myFeedsItem is MyFeedsItem.ScreenTimeFlowWidget) {
                notifyItemChanged(index)
            }
        }
    }

    fun updateTodos(list: MutableList<Todo>) {
        if (::todoAdapter.isInitialized) {
            todoAdapter.setTodos(list)
            feedsItems.forEachIndexed { index, myFeedsItem ->
                if (myFeedsItem is MyFeedsItem.TodoFlowWidget) {
                    notifyItemChanged(index)
                }
            }
        }
    }

    fun setHabitList(list: List<Habit>) {
        // The given list object is cast and stored without copying, and every habit tracker row is
        // then rebound to read from it.
        habitList = list as MutableList<Habit>
        feedsItems.forEachIndexed { index, myFeedsItem ->
            if (myFeedsItem is MyFeedsItem.HabitTrackerWidget) {
                notifyItemChanged(index)
            }
        }
    }

    interface OnWidgetViewScrollListener {
        fun onWidgetViewScroll(isScrollable: Boolean)
    }
}
