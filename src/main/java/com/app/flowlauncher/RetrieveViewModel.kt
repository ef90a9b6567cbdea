/*
 * Collects device usage events, calendar instances and stored launcher preferences, and exposes
 * them to the UI as LiveData. Usage data starts in triggerEvents or triggerEventsForYesterday,
 * which build a one-day window. findEvents then reads raw events through getUsageEvents, sorts
 * them latest-first, pairs background and foreground events in mergeBgFg and folds adjacent
 * repeats in mergeSame. The result goes to one of three streams, and percentageImp combines
 * today's and yesterday's lists through combineWith. Calendar methods share getCalendarCursor,
 * preference flows are collected in viewModelScope from init, and insertIconName shares the
 * iconMap cache across usage passes.
 */
package com.app.flowlauncher

import android.app.Application
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.app.flowlauncher.Utils.CalenderUtils
import com.app.flowlauncher.Utils.Utils
import com.app.flowlauncher.allApps.AllAppsProvider
import com.app.flowlauncher.allApps.AppCategoryModel
import com.app.flowlauncher.feeds.MeetingModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.time.Instant
import java.time.ZoneId
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class RetrieveViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Cache of icon and label keyed by package name, filled and read only by insertIconName. It is
     * a concurrent map because every usage pass runs in its own coroutine on Dispatchers.Default,
     * and two passes (today and yesterday) can run at the same time; 150 is only the initial
     * capacity.
     */
    private val iconMap = ConcurrentHashMap<String, Pair<Drawable, String>>(150)  // key packageName

    val displayUsageEventsList = SingleLiveEvent<List<DisplayEventEntity>?>()
    /**
     * The getter reads screenTimeImprovementChangeLiveData on each access. Kotlin runs
     * initializers in declaration order, so that field is already set by the time the init block
     * reads this property.
     */
    private val displayUsageForYesterdayEventsList: LiveData<List<DisplayEventEntity?>?>
        get() = screenTimeImprovementChangeLiveData
    /**
     * Receives results only when triggerEvents is called with isRepeatable = true; these results
     * never update stored usage times or percentageImp.
     */
    val repeatableDisplayEventsLiveData = SingleLiveEvent<List<DisplayEventEntity>?>()
    private val screenTimeImprovementChangeLiveData = MutableLiveData<List<DisplayEventEntity?>?>()

    private val _topThreeUsedAppsLiveData = MutableLiveData<Map<String, Long>>()
    /**
     * Returns the mutable instance itself, so callers can also post into it.
     */
    fun topThreeUsedAppsLiveData(): MutableLiveData<Map<String, Long>> {
        return _topThreeUsedAppsLiveData
    }

    /**
     * Day offset used by triggerEvents. Only negative values shift the window; zero or a positive
     * value both mean today. For example, -2 gives a window from two days ago at 00:00:00.000 to
     * the same day at 23:59:59.999.
     */
    var mDateOffset = 0

    private val _meetingsListLiveData = MutableLiveData<List<MeetingModel>>()
    /**
     * Same object as the private backing field, exposed with its mutable type.
     */
    val getMeetingsLiveData = _meetingsListLiveData

    //launcher all apps
    val allAppsLiveData = SingleLiveEvent<List<ResolveInfo>>()

    // Calendar
    private val _nextEventLiveData = SingleLiveEvent<MeetingModel>()
    val nextEventLiveData = _nextEventLiveData

    /**
     * Assigned once in init. It re-emits the improvement value whenever either today's list or
     * yesterday's list changes.
     */
    val percentageImp: LiveData<Int>?

    private var pm: PackageManager = getApplication<Application>().applicationContext.packageManager
    private val _appCategoryLiveData = MutableLiveData<List<AppCategoryModel>>()
    val getAppCategoryLiveData: LiveData<List<AppCategoryModel>> = _appCategoryLiveData

    var hideIconsInitialised = false
    var iconShapeInitialised = false
    var hiddenAppsInitialised = false
    var refreshLiveDataInitialised = false

    private val _hideIcons = MutableLiveData<Boolean>()
    val getHideIconsLiveData: LiveData<Boolean> = _hideIcons

    private val _iconShapeChanged = MutableLiveData<Boolean>()
    val getIconShapeLiveData: LiveData<Boolean> = _iconShapeChanged

    private val _homeWidgetChanges = MutableLiveData<String>()
    val homeWidgetChangedLiveData: LiveData<String> = _homeWidgetChanges

    private val _hiddenApps = MutableLiveData<String>()
    val hiddenAppsChangedLiveData: LiveData<String> = _hiddenApps

    /**
     * Set to true after updateDbWithUsageData saves new usage times, and by handleEmptyAppsState
     * when stored favorites exist but the caller saw none.
     */
    val refreshLiveDate = SingleLiveEvent<Boolean>()

    /**
     * Each observe call launches a collector in viewModelScope that runs until the view model is
     * cleared.
     */
    init {
        observeHideIcons()
        observeIconChanges()
        observeHomeCalWidgetChanges()
        observeHiddenAppsChanges()
        // Yields 0 unless both lists are non-null and non-empty. Before yesterday's data arrives,
        // an update to today's list therefore produces 0.
        percentageImp = displayUsageEventsList.combineWith(
            displayUsageForYesterdayEventsList
        ) { usageEventsList, usageYesterdayList ->
            return@combineWith if (usageEventsList?.isNotEmpty() == true && usageYesterdayList?.isNotEmpty() == true) {
                Constants.calculateTotalImprovement(
                    usageEventsList,
                    usageYesterdayList
                )
            } else {
                0
            }
        }
    }

    /**
     * Routing follows a fixed priority: refresh comes first, then isToday, otherwise the yesterday
     * stream. Null results use the same priority as real results.
     */
    private fun findEvents(
        usageStatsManager: UsageStatsManager,
        tasksToExclude: ArrayList<String>,
        startTime: Long,
        endTime: Long,
        isToday: Boolean = true,
        refresh: Boolean = false
    ) {
        // Runs on whichever thread calls it; both callers run it inside a Dispatchers.Default
        // coroutine because the query and the merging are blocking work.
        val usageEventsList = getUsageEvents(usageStatsManager, tasksToExclude, startTime, endTime)
        // A null list means queryEvents returned nothing at all. This is different from an empty
        // list, which means every event was excluded or was not a resume or pause. The null goes
        // to the same stream that this call's events would have gone to.
        if (usageEventsList == null) {
            when {
                refresh -> repeatableDisplayEventsLiveData.postValue(null)
                isToday -> displayUsageEventsList.postValue(null)
                else -> screenTimeImprovementChangeLiveData.postValue(null)
            }
            return
        }
        // Put them into reverse chronological order (latest first)
        usageEventsList.sortWith { o1, o2 -> o2?.timestamp!!.compareTo(o1?.timestamp!!) }

        // The OS has many events that represent a single "activity use".
        // Integrate the window focus events (move to foreground/background) into one event,
        // then merge the same activity listed multiple times in a row.
        val displayEntityMutableList = mergeSame(mergeBgFg(usageEventsList))

        // Only today's results that are not a refresh also rewrite the stored per-app usage times.
        if (refresh) {
            repeatableDisplayEventsLiveData.postValue(displayEntityMutableList)
        } else {
            if (isToday) {
                displayUsageEventsList.postValue(displayEntityMutableList)
                updateDbWithUsageData(displayEntityMutableList)
            } else {
                screenTimeImprovementChangeLiveData.postValue(displayEntityMutableList)
            }
        }
    }

    /**
     * Returns instances for the current calendar day in the default time zone. The callers read
     * columns by index (1 title, 2 start millis, 3 duration, 4 color, 5 account, 6 event id), so
     * reordering the projection changes what they read.
     */
    private fun getCalendarCursor(): Cursor? {
        val projection = arrayOf(
            "calendar_id",                           // 0
            "title",                                 // 1
            "dtstart",                               // 2
            "duration",                              // 3
            "displayColor",                          // 4
            "account_name",                          // 5
            "event_id"                               // 6
        )
        val timeZone = TimeZone.getDefault()
        val c = Calendar.getInstance(timeZone)
        val currentYear = c.get(Calendar.YEAR)
        val currentMonth = c.get(Calendar.MONTH)
        val currentDay = c.get(Calendar.DAY_OF_MONTH)
        val today = Calendar.getInstance()
        val minTime = Calendar.getInstance(timeZone)
        minTime[currentYear, currentMonth, currentDay, 0, 0] = 0
        val maxTime = Calendar.getInstance(timeZone)
        maxTime[currentYear, currentMonth, currentDay, 23, 59] = 59
        val uri =
            "content://com.android.calendar/instances/when/" + minTime.timeInMillis + "/" + maxTime.timeInMillis
        // Drops rows whose selfAttendeeStatus equals 2 or whose calendar_id is 0. It keeps rows
        // that start at or after the window start, plus any row that has a recurrence rule.
        val query = "selfAttendeeStatus" + "!=" + 2 +
                " AND " + "(" + "calendar_id" + " != " + 0 + ")" + " AND " +
                "(" + "(" + "dtstart" + " >= " + minTime.timeInMillis + ")" + " OR " + "(" + "rrule" + " IS NOT NULL" + " ))"
        // getNextUpcomingEvent depends on this order: it stops at the first row whose start is not
        // yet past, so the rows must be ordered by begin time within the day.
        val sort = "startDay ASC, allDay DESC, begin ASC"
        return getApplication<Application>().contentResolver
            .query(Uri.parse(uri), projection, query, null, sort)
    }

    private fun getRecentApps(
        usageEventsList: List<DisplayEventEntity?>,
        listOfAllApps: List<ResolveInfo>
    ) {
        // subList(0, 10) requires at least ten entries; with fewer, it throws
        // IndexOutOfBoundsException.
        usageEventsList.sortedByDescending { it?.startTime }.subList(0, 10).forEach {
            Log.i("RECENT", it?.packageName.toString())
        }
    }

    /**
     * Returns null only when the query yields no events at all. Otherwise it returns the resume
     * and pause events, in query order, for packages that are not excluded.
     */
    private fun getUsageEvents(
        mUsageStatsManager: UsageStatsManager,
        tasksToExclude: ArrayList<String>,
        startTime: Long,
        endTime: Long
    ): MutableList<CustomUsageEvents?>? {
        // Set up the usage events
        val displayEvents: MutableList<CustomUsageEvents?> = ArrayList()
        var mUsageEvent = UsageEvents.Event()
        val returnEvents = mUsageStatsManager.queryEvents(startTime, endTime)
        // A non-empty result that is later filtered down to nothing returns an empty list instead
        // of null.
        if (!returnEvents.hasNextEvent()) return null

        // The label lets the inner exclusion loop skip straight to the next event.
        events@ while (returnEvents.hasNextEvent()) {
            returnEvents.getNextEvent(mUsageEvent)

            // Filter out the tasks to exclude
            for (exclude in tasksToExclude) if (exclude == mUsageEvent.packageName) continue@events
            // Only resume and pause events are kept. The text tags they carry are the exact
            // strings mergeBgFg compares.
            if (mUsageEvent.eventType == UsageEvents.Event.ACTIVITY_RESUMED) {
                displayEvents.add(
                    CustomUsageEvents(
                        mUsageEvent.packageName,
                        mUsageEvent.timeStamp,
                        "Moved to foreground"
                    )
                )
            } else if (mUsageEvent.eventType == UsageEvents.Event.ACTIVITY_PAUSED) {
                displayEvents.add(
                    CustomUsageEvents(
                        mUsageEvent.packageName,
                        mUsageEvent.timeStamp,
                        "Moved to background"
                    )
                )
            }
            mUsageEvent = UsageEvents.Event()
        }
        return displayEvents
    }

    // get app name and icon
    private fun insertIconName(eventAppEntry: DisplayEventEntity, showTitle: Boolean) {

        // Look up the cached icon and name first.
        val iconName = iconMap[eventAppEntry.packageName]

        if (iconName != null) {
            eventAppEntry.appIcon = iconName.first
            if (showTitle) {
                if (iconName.second != null) {
                    eventAppEntry.appName = iconName.second!!
                } else {
                    eventAppEntry.appName = getAppName(eventAppEntry.packageName)
                    iconMap.remove(eventAppEntry.packageName)
                    iconMap[eventAppEntry.packageName] =
                        Pair(eventAppEntry.appIcon, eventAppEntry.appName)
                }
            }
            return
        }

        // A package that is not installed gets the launcher foreground drawable. If that drawable
        // is also null, the entry keeps whatever icon it already had.
        try {
            eventAppEntry.appIcon = pm.getApplicationIcon(eventAppEntry.packageName!!)
        } catch (e: PackageManager.NameNotFoundException) {
            val drawable = ContextCompat.getDrawable(
                getApplication(),
                R.drawable.ic_launcher_foreground
            )
            if (drawable != null) {
                eventAppEntry.appIcon = drawable
            }
        }
        if (showTitle) eventAppEntry.appName = getAppName(eventAppEntry.packageName)

        // Cache the icon and name.
        iconMap[eventAppEntry.packageName] = Pair(eventAppEntry.appIcon, eventAppEntry.appName)
    }

    /**
     * Expects events sorted latest-first and compares each event with the next, earlier one. A
     * later "Moved to background" followed by an earlier "Moved to foreground" for the same
     * package becomes one entity running from the foreground time to the background time. Example:
     * [A bg 10:05, A fg 10:00, B bg 9:59, B fg 9:50] gives i=0 → A 10:00–10:05, i=1 skipped, i=2 →
     * B 9:50–9:59.
     */
    private fun mergeBgFg(events: MutableList<CustomUsageEvents?>): MutableList<DisplayEventEntity> {
        // integrate the details into the pairs
        val mergedEvents: ArrayList<DisplayEventEntity> =
            ArrayList<DisplayEventEntity>()
        var foundPair = false
        // Stops at size - 2 because each step reads index i + 1. A list of one event therefore
        // produces an empty result.
        for (i in 0 until events.size - 1) {
            // Skips the foreground event that the previous step already used in a pair.
            if (foundPair) { // Foreground event used.
                foundPair = false
                continue  // Skip
            }

            // The !! on each element assumes getUsageEvents never adds null entries; it does not.
            val (laterName, laterTime, laterEvent) = events[i]!!
            val (earlierName, earlierTime, earlierEvent) = events[i + 1]!!

            if (laterName.equals(earlierName, ignoreCase = false /* Case sensitive */)) {

                if ("Moved to background" == laterEvent &&
                    "Moved to foreground" == earlierEvent
                ) {
                    // Start comes from the earlier foreground and end from the later background;
                    // swapping them would give negative durations.
                    val newAppEvent =
                        DisplayEventEntity(laterName, earlierTime!!, laterTime!!)
                    insertIconName(newAppEvent, true)

                    mergedEvents.add(newAppEvent)
                    foundPair = true
                } else if (i == 0) {
                    val newAppEvent =
                        DisplayEventEntity(laterName, laterTime!!, 1L)
                    // Not found; but this is the latest event.
                    insertIconName(newAppEvent, true)
                    mergedEvents.add(newAppEvent)
                }
            } else {
                // An unpaired event with a different package is kept only at index 0; unpaired
                // events further down are dropped.
                if (i == 0) {
                    val newAppEvent =
                        DisplayEventEntity(laterName, laterTime!!, 1L)
                    insertIconName(newAppEvent, true)
                    mergedEvents.add(newAppEvent)
                }

            }
        }

        return mergedEvents
    }

    /**
     * Works in place through the iterator and returns the same list, or null for null input. Order
     * is latest-first, so prev is always the later of the two entries being compared.
     */
    private fun mergeSame(events: MutableList<DisplayEventEntity>?): MutableList<DisplayEventEntity>? {
        // Merge the similar usage records in a row. If it's recorded in a row, then it means he
        // still was in the same activity.
        var prev: DisplayEventEntity? = null
        var currentEvent: DisplayEventEntity?
        if (events == null) {
            return null
        }
        val iterator = events.iterator()
        while (iterator.hasNext()) {
            // The first entry becomes prev without the duration check. This includes the
            // open-ended entity with end time 1L from mergeBgFg.
            if (prev == null) {
                prev = iterator.next()
            } else {
                currentEvent = iterator.next()

                if (currentEvent != null) {
                    // Drops entries shorter than 600 ms. Entries whose end time is 0 or less skip
                    // this check.
                    if (currentEvent.endTime > 0 && currentEvent.endTime - currentEvent.startTime < 600/*minDurationMillis*/) {
                        iterator.remove()

                    } else {
                        // Merges when the package matches and the gap from the earlier entry's end
                        // to the later entry's start is at most 5000 ms. Example: prev A
                        // 10:00:10–10:05, current A 09:58–10:00:07; the gap is 3000 ms, so prev
                        // becomes 09:58–10:05 and current is removed.
                        if ((prev.packageName == currentEvent.packageName) &&
                            (prev.startTime - currentEvent.endTime
                                    <= 5000/*maxGapInMillis*/)
                        ) {
                            // These are "same enough"
                            // Note: time reversed (prev is latest, current is earlier
                            prev.startTime = currentEvent.startTime
                            iterator.remove()
                        } else {
                            // prev only advances when no merge happens, so several short gaps in a
                            // row all fold into one entry.
                            prev = currentEvent
                        }
                    }
                }
            }
        }
        return events
    }

    private fun observeHiddenAppsChanges() {
        // Starts on viewModelScope's main dispatcher. Every flow emission is forwarded with
        // postValue.
        viewModelScope.launch {
            SharedPreferencesHelper(
                getApplication<Application>().applicationContext
            )
                .observeHiddenAppsLive().collect {
                    _hiddenApps.postValue(it)
                }
        }
    }

    private fun observeHomeCalWidgetChanges() {
        viewModelScope.launch {
            SharedPreferencesHelper(
                getApplication<Application>().applicationContext
            )
                .observeHomeWidgetChanges().collect {
                    _homeWidgetChanges.postValue(it)
                }
        }
    }

    private fun observeIconChanges() {
        viewModelScope.launch {

            val sharedPreferences =
                SharedPreferencesHelper(getApplication<Application>().applicationContext)

            val iconShape = sharedPreferences.observeIconChangesLive()

            val iconPack = sharedPreferences.observeIconPackLive()

            // combine emits only after both flows have emitted once, and then on every change of
            // either. Only the shape value is forwarded, so a change of icon pack re-posts the
            // current shape to wake observers.
            val combinedFlow = iconShape.combine(iconPack) { shape, pack ->
                Pair(shape, pack)
            }

            combinedFlow.collect { (icon, pack) ->
                _iconShapeChanged.postValue(icon)
            }
        }
    }

    private fun saveEmails(calendarEmails: List<String>) {
        // Writes the list to preferences on Dispatchers.IO.
        viewModelScope.launch(Dispatchers.IO) {
            SharedPreferencesHelper(getApplication<Application>().applicationContext)
                .calendarEmailsList = calendarEmails
        }
    }

    /**
     * For each stored app, sums the durations of the events matched to its label name. It stores
     * both a formatted string and raw milliseconds, then saves the whole list and posts refresh.
     * Nothing is saved or posted when the stored list is empty.
     */
    private fun updateDbWithUsageData(it: List<DisplayEventEntity>?) {
        viewModelScope.launch(Dispatchers.IO) {
            val sharedPreferences =
                SharedPreferencesHelper(getApplication<Application>().applicationContext)

            val allApps = sharedPreferences.getAllAppsList()
            allApps.forEach { app ->
                val totalTimeForTheApp =
                    Constants.findTotalUsage(
                        Constants
                            .getSpecificAppEvents(it, app.getLabelName()).appEvents
                    )
                // The first argument is 0 and the third is false, so the text is built only from
                // the millisecond total.
                val appUsageTime = Constants.formatTotalTime(
                    0,
                    totalTimeForTheApp,
                    false
                )
                app.setUsageTime(appUsageTime)
                app.setUsageTimeInMS(totalTimeForTheApp)
            } // update all apps data details

            if (allApps.isNotEmpty()) {
                sharedPreferences.setAllAppsList(allApps)
                Log.i("trigger", "posted " + allApps.size)
                refreshLiveDate.postValue(true)
            }
        }
    }

    fun checkDataInconsistency() {
        AllAppsProvider(
            getApplication<Application>().applicationContext.packageManager,
            getApplication<Application>().applicationContext
        )
            .checkAppsCacheDataInconsistency()
    }

    /**
     * Recomputes block whenever either source changes, passing each source's current value; a
     * source that has not emitted yet is passed as null. The result only receives updates while it
     * has an active observer.
     */
    fun <T, K, R> LiveData<T>.combineWith(
        liveData: LiveData<K>,
        block: (T?, K?) -> R
    ): LiveData<R> {
        val result = MediatorLiveData<R>()
        result.addSource(this) {
            result.value = block(this.value, liveData.value)
        }
        result.addSource(liveData) {
            result.value = block(this.value, liveData.value)
        }
        return result
    }

    fun fetchAndUpdateUsageTime(
        mUsageStatsManager: UsageStatsManager?,
        excludePackages: ArrayList<String>
    ) {
        // This coroutine only starts triggerEvents, which launches its own Default coroutine, so
        // the outer coroutine finishes right away.
        viewModelScope.launch(Dispatchers.IO) {
            triggerEvents(
                mUsageStatsManager,
                excludePackages
            )
        }
    }

    fun fetchIconPacks() {
        val context = getApplication<Application>().applicationContext
        AllAppsProvider(context.packageManager, context)
            .getIconPackList()
    }

    /**
     * Returns the package name when the package is not installed or its label is empty. A null
     * packageName throws through !!.
     */
    fun getAppName(packageName: String?): String {
        var appInfo: ApplicationInfo
        try {
            appInfo = pm.getApplicationInfo(packageName!!, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            return packageName!!
        }
        val appName = pm.getApplicationLabel(appInfo).toString()
        return if ("" == appName) packageName else appName
    }

    fun getCalenderEvents() {

        // Builds the full list of today's meetings from the cursor and always posts a list, which
        // is empty when the cursor is null or has no rows.
        viewModelScope.launch(Dispatchers.Default) {
            val calendarEmails = ArrayList<String>()

            /** Cursor to retrieve CalendarContract.Events  */
            val cursor = getCalendarCursor()
            val events = ArrayList<MeetingModel>()

            // moveToFirst() returns false if the cursor is empty
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val result: String?
                    if (cursor.getString(3) == null || cursor.getString(3).isEmpty()) {
                        val start = CalenderUtils.convertSecondsToHMmSs(
                            cursor.getString(2).toLong(),
                            true
                        )
                        result = start
                    } else {
                        val start = CalenderUtils.convertSecondsToHMmSs(
                            cursor.getString(2).toLong(),
                            false
                        )
                        val end = CalenderUtils.convertSecondsToHMmSs(
                            Utils.RFC2445ToMilliseconds(cursor.getString(3)) +
                                    cursor.getString(2).toLong(), true
                        )
                        result = "$start - $end"
                    }
                    try {
                        if (cursor.getString(5) != null) {
                            calendarEmails.add(cursor.getString(5))
                        }
                    } catch (e: Exception) {
                    }
                    // A non-numeric display color is reported to Crashlytics, and a fixed default
                    // color is used in its place.
                    val intColor = try {
                        cursor.getString(4).toInt()
                    } catch (e: NumberFormatException) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                        -6299161
                    }

                    val eventModel =
                        MeetingModel(
                            cursor.getString(1),
                            result,
                            CalenderUtils.getDisplayColor(intColor),
                            "",
                            cursor.getString(6)
                        )
                    events.add(eventModel)
                } while (cursor.moveToNext())
            }
            cursor?.close()

            _meetingsListLiveData.postValue(events)

        }
    }

    /**
     * Posts the first instance of today whose time of day has not passed, together with the time
     * remaining. Example: now 14:30:00 (52200 s) and event at 15:00:00 (54000 s) give secondsLeft
     * 1800.
     */
    fun getNextUpcomingEvent() {

        viewModelScope.launch(Dispatchers.Default) {

            val cursor = getCalendarCursor()
            var anyUpcomingEventsExit = false

            // moveToFirst() returns false if the cursor is empty
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val millis = cursor.getString(2)
                    // Only the time of day in seconds since midnight is compared; the date is
                    // dropped.
                    val eventTime =
                        Instant.ofEpochMilli(millis.toLong())
                            .atZone(ZoneId.systemDefault())
                            .toLocalTime().toSecondOfDay()

                    val currentTime = System.currentTimeMillis()

                    val timeNow =
                        Instant.ofEpochMilli(currentTime).atZone(ZoneId.systemDefault())
                            .toLocalTime().toSecondOfDay()

                    if (timeNow <= eventTime) {

                        anyUpcomingEventsExit = true
                        val intColor = try {
                            cursor.getString(4).toInt()
                        } catch (e: NumberFormatException) {
                            FirebaseCrashlytics.getInstance().recordException(e)
                            -6299161
                        }
                        val secondsLeft = eventTime - timeNow
                        val updatedTime = Constants.convertSeconds(secondsLeft)
                        val eventModel =
                            MeetingModel(
                                cursor.getString(1),
                                "",
                                CalenderUtils.getDisplayColor(intColor),
                                updatedTime,
                                cursor.getString(6)
                            )
                        _nextEventLiveData.postValue(eventModel)
                        // Because of the cursor's begin-time order, the first match is the nearest
                        // upcoming event.
                        break
                    }


                } while (cursor.moveToNext())
            }

            cursor?.close()

            // When nothing is upcoming, posts a blank MeetingModel, but only if the current value
            // differs from one, to avoid repeated empty posts.
            if (!anyUpcomingEventsExit && _nextEventLiveData.value != MeetingModel("", "", 0, "", "")
            ) _nextEventLiveData.postValue(MeetingModel("", "", 0, "", ""))
        }

    }

    /**
     * Posts usage totals in milliseconds for every app returned by RetreiveAllApps, keyed by
     * label; no ranking happens here. Apps that share a label overwrite each other in the map.
     */
    fun getTop3UsedApps(events: List<DisplayEventEntity?>?) {
        viewModelScope.launch(Dispatchers.Default) {

            val listOfAllApps = RetreiveAllApps().retrieve(getApplication())
            val allApps = mutableMapOf<String, Long>()
            val packageManager = getApplication<Application>().applicationContext.packageManager
            listOfAllApps.forEach { info ->
                val totalTimeForTheApp =
                    Constants.findTotalUsage(
                        Constants
                            .getSpecificAppEvents(events, info.loadLabel(packageManager).toString()).appEvents
                    )

                allApps[info.loadLabel(packageManager).toString()] = totalTimeForTheApp
            }

            _topThreeUsedAppsLiveData.postValue(allApps)

        }
    }

    /**
     * Waits one second, then posts refresh if the caller counted no favorites while preferences
     * still hold some.
     */
    fun handleEmptyAppsState(favsAppSize: Int) {
        viewModelScope.launch(Dispatchers.Default) {
            // this should be on default thread
            delay(1000)
            if (favsAppSize == 0
                && SharedPreferencesHelper(getApplication<Application>().applicationContext)
                    .getFavoritesApps().isNotEmpty()
            ) {
                Log.e("REFRESHED", "FAVS")
                refreshLiveDate.postValue(true)
            }
        }
    }

    fun observeCategoriesData() {
        viewModelScope.launch {
            SharedPreferencesHelper(getApplication<Application>().applicationContext)
                .observeCategoriesLive().collect {
                    _appCategoryLiveData.postValue(it)
                }
        }
    }

    fun observeHideIcons() {

        //collect flow
        viewModelScope.launch {
            SharedPreferencesHelper(getApplication<Application>().applicationContext)
                .getHideIconsLive().collect {
                    _hideIcons.postValue(it)
                }
        }
    }

    /**
     * Runs on the caller's thread. For each stored app it passes the whole list along with that
     * app to getCategory.
     */
    fun retreiveCategories() {
        val listOfAllApps = SharedPreferencesHelper(
            getApplication<Application>().applicationContext
        ).getAllAppsList()
        val context = getApplication<Application>().applicationContext
        val allAppsProvider = AllAppsProvider(context.packageManager, context)
        listOfAllApps.forEach {
            allAppsProvider
                .getCategory(
                    it.getApplicationInfoPackageName().toString(),
                    it, listOfAllApps
                )
        }
    }

    /**
     * Builds a window from 00:00:00.000 to 23:59:59.999 on the day given by mDateOffset.
     * mUsageStatsManager must not be null, because it is passed on with !!.
     */
    fun triggerEvents(
        mUsageStatsManager: UsageStatsManager?,
        excludePackages: ArrayList<String>,
        isRepeatable: Boolean = false
    ) {

        viewModelScope.launch(Dispatchers.Default) {

            val calMorning = Calendar.getInstance()
            if (mDateOffset < 0) {
                calMorning.add(Calendar.DAY_OF_MONTH, mDateOffset)
            }
            calMorning[Calendar.HOUR_OF_DAY] = 0
            calMorning[Calendar.MINUTE] = 0
            calMorning[Calendar.SECOND] = 0
            calMorning[Calendar.MILLISECOND] = 0

            // This stores the end time of usage stats.
            val calNow = Calendar.getInstance()
            if (mDateOffset < 0) {
                calNow.add(Calendar.DAY_OF_MONTH, mDateOffset)
            }
            calNow[Calendar.HOUR_OF_DAY] = 23
            calNow[Calendar.MINUTE] = 59
            calNow[Calendar.SECOND] = 59
            calNow[Calendar.MILLISECOND] = 999

            // isToday keeps its default of true, so a negative offset still posts to
            // displayUsageEventsList and updates stored usage times.
            findEvents(
                mUsageStatsManager!!, excludePackages, calMorning.timeInMillis,
                calNow.timeInMillis, refresh = isRepeatable
            )
        }
    }

    /**
     * Always covers exactly the previous calendar day, whatever the value of mDateOffset.
     */
    fun triggerEventsForYesterday(
        mUsageStatsManager: UsageStatsManager?,
        excludePackages: ArrayList<String>
    ) {
        viewModelScope.launch(Dispatchers.Default) {

            val calMorning = Calendar.getInstance()
            calMorning.add(Calendar.DAY_OF_MONTH, -1) // as this is called only for one day displacement
            calMorning[Calendar.HOUR_OF_DAY] = 0
            calMorning[Calendar.MINUTE] = 0
            calMorning[Calendar.SECOND] = 0
            calMorning[Calendar.MILLISECOND] = 0

            // This stores the end time of usage stats.
            val calNow = Calendar.getInstance()
            calNow.add(Calendar.DAY_OF_MONTH, -1)
            calNow[Calendar.HOUR_OF_DAY] = 23
            calNow[Calendar.MINUTE] = 59
            calNow[Calendar.SECOND] = 59
            calNow[Calendar.MILLISECOND] = 999

            // The positional false sets isToday, so results go to the yesterday stream that feeds
            // percentageImp.
            findEvents(
                mUsageStatsManager!!, excludePackages, calMorning.timeInMillis,
                calNow.timeInMillis, false
            )
        }
    }

    fun updateListTag() {
        AllAppsProvider(
            getApplication<Application>().applicationContext.packageManager,
            getApplication<Application>().applicationContext
        )
            .updateListTag()
    }

    fun updateNewlyInstalledAppData(packageName: String?) {
        // Runs on Dispatchers.IO.
        viewModelScope.launch(Dispatchers.IO) {
            AllAppsProvider(
                getApplication<Application>().applicationContext.packageManager,
                getApplication<Application>().applicationContext
            )
                .updateNewlyInstalledApp(packageName.toString())
        }
    }
}
