/*
 * Runs the launcher's home screen: it shows the date and clock, a pager of favourite apps,
 * calendar and screen-time widgets, a Pomodoro timer card, and a premium banner and update badge.
 * Views are set up once in onViewCreated. The ViewModel's LiveData streams then drive the adapter
 * and widgets. Per-resume work runs in onResume and is undone in onPause: a once-per-second
 * polling coroutine and a broadcast receiver for "FLOW_ZONE" timer updates. Each start also passes
 * through checkPermissions, which can finish the host activity and send the user to onboarding or
 * the permissions screen.
 */
package com.app.flowlauncher.homeScreen

import android.accessibilityservice.AccessibilityServiceInfo
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.usage.UsageStatsManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.AlarmClock
import android.provider.Telephony
import android.text.TextUtils
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.app.flowlauncher.Constants
import com.app.flowlauncher.Customization.HomeGestureListener
import com.app.flowlauncher.Customization.LockAccessibilityService
import com.app.flowlauncher.Customization.VegaLayoutManager.VegaLayoutManager
import com.app.flowlauncher.DisplayEventEntity
import com.app.flowlauncher.PermissionsActivity
import com.app.flowlauncher.R
import com.app.flowlauncher.RetrieveViewModel
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.Utils.Utils
import com.app.flowlauncher.allApps.BaseFragment
import com.app.flowlauncher.billing.PremiumActivityV2
import com.app.flowlauncher.databinding.FragmentHomeBinding
import com.app.flowlauncher.favorites.FavoritesActivity
import com.app.flowlauncher.feeds.MeetingModel
import com.app.flowlauncher.settings.HomeNavIconsProvider
import com.app.flowlauncher.settings.PomodoroDialog
import com.app.flowlauncher.settings.PomodoroStopBottomSheet
import com.app.flowlauncher.settings.PomodoroTimerService
import com.app.onBoarding.OnBoardingHomescreenActivity
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

import java.time.LocalDate

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject

class HomeScreenFragment : BaseFragment() {

    private var _binding: FragmentHomeBinding? = null
    /**
     * The binding is only valid between onCreateView and onDestroyView. Any access outside that
     * window throws on the `!!`.
     */
    internal val binding get() = _binding!!
    private val viewModel: RetrieveViewModel by lazy {
        ViewModelProvider(this)[RetrieveViewModel::class.java]
    }
    /**
     * Request code used by startActivityForResult for FavoritesActivity and matched again in
     * onActivityResult.
     */
    private var FAVORITE_ACTIVITY_REQUEST_CODE = 0
    internal lateinit var homeScreenAppsAdapter: HomeScreenAppsAdapter

    /**
     * Package names left out of usage-time queries. onViewCreated adds this launcher's own
     * package, and the list is passed to fetchAndUpdateUsageTime and triggerEvents.
     */
    private var excludePackages = ArrayList<String>()

    private val TAG = "PomodoroService"
    @Inject
    lateinit var mUsageStatsManager: UsageStatsManager

    /**
     * Receives the "FLOW_ZONE" broadcasts registered in onResume and hands them to updateGUI,
     * which updates the Pomodoro card.
     */
    private val br: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.i(TAG, "BrodcastReceived")
            updateGUI(intent!!)
        }
    }

    /**
     * Handle to the one-second polling loop from repeatFun. It is replaced on each resume and
     * cancelled in onPause, so the loop only runs while the fragment is resumed.
     */
    private var calRepeatFun: Job? = null

    @Inject
    lateinit var homeEventWidgetProvider: HomeEventWidgetProvider

    @Inject
    lateinit var homeGestureListener: HomeGestureListener

    @Inject
    lateinit var sharedPreferencesHelper: SharedPreferencesHelper

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHomeBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference lets the destroyed view hierarchy be collected. The fragment
        // instance itself can outlive its view.
        _binding = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Favorites are reloaded only when FavoritesActivity returns RESULT_OK; a cancelled or
        // backed-out screen leaves the list as it was.
        if (requestCode == FAVORITE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            refreshApps()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        homeEventWidgetProvider.inflateCalAndScreenTimeWidgets(
            binding.calendarViewLayout.root,
            binding.screenTimeViewLayout.root
        )

        // Runs before any other setup, so a missing onboarding step or permission sends the user
        // away and finishes the activity straight away.
        checkPermissions()

        val layout = binding.rootLayout

        // The same touch-listener factory is attached to both the root layout and the clock text,
        // so gestures detected by ViewTouchListener also work when they start on the time.
        layout.setOnTouchListener(getViewGestureListener(requireContext(), layout))

        binding.timeText.setOnTouchListener(getViewGestureListener(requireContext(), binding.timeText))
        binding.timeText.setOnClickListener {
            openClock()
            mixpanel.track("Home time clicked")
        }


        binding.premiumConstraint.setOnClickListener {
            mixpanel.track("Premium Clicked", JSONObject().apply {
                put("source", "home")
            })

            startActivity(Intent(context, PremiumActivityV2::class.java).putExtra("source", "home"))
        }

        // The launcher package is excluded so time spent on the home screen itself is not counted
        // in the screen-time totals.
        excludePackages.add(Constants.findLauncher(context))

        setUpPomodoroLayoutClickListeners()

        binding.addFavoritesBtn.setOnClickListener {

            mixpanel.track("Favorites Opened", JSONObject().apply {
                put("source", "Home")
            })

            val intent = Intent(context, FavoritesActivity::class.java)
            startActivityForResult(intent, FAVORITE_ACTIVITY_REQUEST_CODE)
        }

        // Must run before the gesture detector below and before the observers. It creates
        // homeScreenAppsAdapter and installs the VegaLayoutManager, which
        // favsRecyclerGestureDetector casts to; both would fail if this call came later.
        inflateFavApps()

        val context = requireActivity()
        val favsRecyclerGestureDetector =
            favsRecyclerGestureDetector(context, binding.favoritesRecycler)
        binding.favoritesRecycler.addOnItemTouchListener(
            RecyclerTouchListener(
                favsRecyclerGestureDetector
            )
        )


        // Stores the hide-icons flag on the adapter, then rebinds every row so the change shows at
        // once.
        val hideIconsObserver = Observer<Boolean> { event ->
            homeScreenAppsAdapter.hideAppIcons = event
            homeScreenAppsAdapter.notifyDataSetChanged()
        }
        viewModel.getHideIconsLiveData.observe(viewLifecycleOwner, hideIconsObserver)

        // Only a true value triggers a rebind; false is ignored.
        val iconShapeObserver = Observer<Boolean> { event ->
            if (event) {
                homeScreenAppsAdapter.notifyDataSetChanged()
            }
        }
        viewModel.getIconShapeLiveData.observe(viewLifecycleOwner, iconShapeObserver)

        // The emitted string is not used; any emission rebuilds both widgets from scratch.
        val homeWidgetChangedObserver = Observer<String> {
            homeEventWidgetProvider.inflateCalAndScreenTimeWidgets(
                binding.calendarViewLayout.root,
                binding.screenTimeViewLayout.root
            )
        }
        viewModel.homeWidgetChangedLiveData.observe(viewLifecycleOwner, homeWidgetChangedObserver)

        // Observe the event
        val nextEventObserver = Observer<MeetingModel> { event ->
            homeEventWidgetProvider.setCalendarText(event)
        }
        viewModel.nextEventLiveData.observe(viewLifecycleOwner, nextEventObserver)

        // Observe the Repeated display events LiveData
        val repeatableDisplayEventsObserver = Observer<List<DisplayEventEntity>?> { repeatedEvents ->
            if (!repeatedEvents.isNullOrEmpty()) {
                // Handle the repeated display events
                val totalTime = Constants.formatTotalTime(0L, Constants.findTotalUsage(repeatedEvents), false)
                homeEventWidgetProvider.setScreenTimeText(totalTime)
            }
        }
        viewModel.repeatableDisplayEventsLiveData.observe(
            viewLifecycleOwner,
            repeatableDisplayEventsObserver
        )


        // Only a true value reloads the favorites from storage into the adapter.
        val refreshObserver = Observer<Boolean> { shouldRefresh ->
            if (shouldRefresh) {
                homeScreenAppsAdapter.setData(getFavoritesApps())
            }
        }

        viewModel.refreshLiveDate.observe(viewLifecycleOwner, refreshObserver)

        viewModel.observeCategoriesData()
    }

    private fun favsRecyclerGestureDetector(
        context: Context,
        recyclerView: RecyclerView
    ): GestureDetector {

        // The cast relies on inflateFavApps having already set a VegaLayoutManager on this
        // recycler.
        val vegaLayoutManager = binding.favoritesRecycler.layoutManager as VegaLayoutManager
        val firstVisibleItemPosition = vegaLayoutManager.findFirstVisibleItemPosition()


        // The cycle state starts with currentState -1 and prevState at whatever item is first
        // visible when the detector is built. FavsGestureListener works from these values.
        val intValueCycleDataClass = IntValueCycleDataClass(
            currentState = -1,
            prevState = firstVisibleItemPosition
        )

        val onGestureListener = FavsGestureListener(
            recyclerView = recyclerView,
            context = this,
            intValueCycleDataClass = intValueCycleDataClass
        )

        // The detector is fed from the RecyclerTouchListener added in onViewCreated, so taps and
        // flings on the favourites pass through FavsGestureListener.
        return GestureDetector(context, onGestureListener)
    }


    private fun getViewGestureListener(context: Context, view: View): View.OnTouchListener {
        return ViewTouchListener(context, view, this)
    }


    @RequiresApi(Build.VERSION_CODES.O)
    override fun onResume() {
        super.onResume()
        setShortcutIcons()
        updateDate()
        // Remote config is fetched on every resume; when the fetch succeeds, the update badge is
        // re-evaluated through checkForUpdate.
        initFirebaseRemoteConfig()
        checkPermissions()
        // A new loop is launched on each resume; onPause cancels it, so at most one runs while the
        // fragment stays resumed.
        calRepeatFun = repeatFun()
        calRepeatFun?.start()

        val favoritesApps = SharedPreferencesHelper(requireContext()).getFavoritesApps()
        val isFavoritesEmpty = favoritesApps.isEmpty()
        // With no favourites, the add-favourites group is shown instead of the recycler. The
        // review prompt is only requested when favourites exist.
        if (isFavoritesEmpty) {
            binding.favoritesGroup.visibility = View.VISIBLE
            binding.favoritesRecycler.visibility = View.GONE
        } else {
            binding.favoritesGroup.visibility = View.GONE
            binding.favoritesRecycler.visibility = View.VISIBLE
            showFeedbackDialog()
        }

        binding.homeScreenPomodoroCallMessagesLayout.pomodoroStopView.setOnClickListener {
            activity?.let {
                val dialog = PomodoroStopBottomSheet()
                dialog.show(it.supportFragmentManager, "")
            }
        }

        checkPomodoroVisibility()

        // Registered as not exported, so only broadcasts from this app reach br. The registration
        // is paired with unregisterReceiver in onPause.
        context?.let {
            ContextCompat.registerReceiver(
                it, br, IntentFilter(
                    "FLOW_ZONE"
                ), ContextCompat.RECEIVER_NOT_EXPORTED
            )


        }

        // Refreshes usage totals and list tags each time the home screen comes back into view.
        viewModel.fetchAndUpdateUsageTime(mUsageStatsManager, excludePackages)
        viewModel.updateListTag()

        triggerCategoriesData()

        // Passes the adapter's current favourite count so the ViewModel can react when it is zero.
        viewModel.handleEmptyAppsState(homeScreenAppsAdapter.getFavsList().size)

        // check for any data inconsistency and refresh the data
        viewModel.checkDataInconsistency()

        // Show premium banner for non-premium users
        binding.premiumConstraint.visibility = if (isPremiumUser()) View.GONE else View.VISIBLE
    }


    internal fun isAccessibilityServiceEnabled(context: Context): Boolean {
        val accessibilityManager =
            context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        val enabledServices = accessibilityManager.getEnabledAccessibilityServiceList(
            AccessibilityServiceInfo.FEEDBACK_ALL_MASK
        )

        // True only when an enabled service matches both this app's package name and the
        // LockAccessibilityService class name.
        return enabledServices.any {
            val packageName = context.packageName
            val className = LockAccessibilityService::class.java.name
            it.resolveInfo.serviceInfo.packageName == packageName && it.resolveInfo.serviceInfo.name == className
        }
    }

    internal fun lockScreen() {
        // Locking needs both the accessibility service enabled and the double-tap setting on; if
        // either is missing, the gesture does nothing.
        if (isAccessibilityServiceEnabled(requireContext()) && sharedPreferencesHelper.getIsDoubleTapEnabled()) {
            Log.e("DOUBLEs", "TAP_DETECTED")
            // The explicit intent carries the "com.flowlauncher.LOCK" action and targets
            // LockAccessibilityService directly through startService.
            val i =
                Intent("com.flowlauncher.LOCK", null, requireContext(), LockAccessibilityService::class.java)
            requireContext().startService(i)
        }
    }

    internal fun openNotificationTray() {
        Utils.displayNotificationDrawer(sharedPreferencesHelper, requireContext())
    }

    private fun openAppInfoDialog(appName: String, packageName: String) {

        // parentFragmentManager throws when the fragment is not attached, so the dialog is only
        // shown while isAdded is true. The "favorites" argument is passed as the dialog's source.
        if (isAdded) {
            AppOptionsDialog.newInstance(packageName, appName, "favorites")
                .show(parentFragmentManager, "appOptionsDialog")
        }

    }

    private fun openClock() {
        try {
            // FLAG_ACTIVITY_NEW_TASK opens the alarms screen in its own task. If nothing handles
            // ACTION_SHOW_ALARMS, the exception is only reported to Crashlytics and the tap does
            // nothing visible.
            val clockIntent = Intent(AlarmClock.ACTION_SHOW_ALARMS)
            clockIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(clockIntent)
        } catch (exception: Exception) {
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
    }


    private fun inflateFavApps() {
        val appList = getFavoritesApps().toMutableList()
        val hideAppIconsStatus = SharedPreferencesHelper(requireContext()).getHideAppIconsStatus()
        // A tap hands the app's package, name, user handle and label to canLaunchApp. A long press
        // opens the app-options dialog.
        homeScreenAppsAdapter = HomeScreenAppsAdapter(appList, hideAppIconsStatus,
            onApplicationClickListener = { app ->
                canLaunchApp(
                    app.applicationInfoPackageName,
                    app.name,
                    app.userHandle,
                    app.labelName
                )
            },
            onApplicationLongClickListener =
            { appName, packageName ->
                openAppInfoDialog(appName, packageName)
            }
        )
        binding.favoritesRecycler.layoutManager = VegaLayoutManager()
        // attachToRecyclerView throws IllegalStateException if the recycler already has an
        // OnFlingListener. The empty catch lets setup continue without snapping in that case.
        try {
            val pagerSnapHelper = PagerSnapHelper()
            pagerSnapHelper.attachToRecyclerView(binding.favoritesRecycler)
        } catch (_: Exception) {
        }
        binding.favoritesRecycler.adapter = homeScreenAppsAdapter
    }

    private fun updateDate() {
        // The day gets its ordinal suffix: 1st, 2nd, 3rd, 4th, 11th, 12th, 13th, 22nd.
        val day = LocalDate.now().dayOfMonth
        // Builds text like "Monday , 22nd March". The day of week and month enum names are
        // lowercased and then capitalised. For 22, 22 % 10 = 2 gives "nd"; for 12, the 11..13
        // check gives "th" before the modulo is looked at.
        binding.dateText.text = LocalDate.now().dayOfWeek.name.lowercase().replaceFirstChar {
            it.titlecase()
        } + " , " + day + (if (day in 11..13) "th" else when (day % 10) { 1 -> "st"; 2 -> "nd"; 3 -> "rd"; else -> "th" }) + " " + LocalDate.now().month.toString().lowercase().replaceFirstChar { it.titlecase() }
    }

    // ———————— Pomodoro Methods Start ————————

    private fun repeatFun(): Job {
        // Runs on lifecycleScope, so it is also cancelled when the fragment is destroyed. Each
        // pass asks for the next calendar event and re-triggers the usage events with the excluded
        // packages, then waits one second.
        return lifecycleScope.launch() {
            while (true) {
                // Event at present on calendar
                viewModel.getNextUpcomingEvent()

                viewModel.triggerEvents(
                    mUsageStatsManager,
                    excludePackages, true
                )

                delay(1 * 1000) // Wait for 1 second
            }
        }
    }


    @SuppressLint("UseCompatLoadingForColorStateLists")
    private fun checkPomodoroVisibility() {
        val pomodoroStatus = SharedPreferencesHelper(
            requireContext()
        ).getPomodoroStatus()
        // "POMODORO_STOPPED" hides the timer card and shows the focus button. Any other status
        // besides "POMODORO_RUNNING" leaves the views unchanged.
        if (pomodoroStatus == "POMODORO_STOPPED") {
            binding.homeScreenPomodoroCallMessagesLayout.pomodoroTimerCardView.visibility =
                View.GONE

            binding.homeScreenPomodoroCallMessagesLayout.focusBtn.visibility = View.VISIBLE
        } else if (pomodoroStatus == "POMODORO_RUNNING") {

            // A stored running status is only trusted if the timer service is actually running.
            // Otherwise the status is reset to stopped without touching the views.
            val isServiceRunning = isPomodorServiceRunning(PomodoroTimerService::class.java)
            if (isServiceRunning) {
                (activity as HomeActivity).resumePomodoro()
                binding.homeScreenPomodoroCallMessagesLayout.rootLayout.visibility = View.VISIBLE
            } else {
                SharedPreferencesHelper(
                    requireContext()
                ).setPomodoroStatusStatus("POMODORO_STOPPED")
            }
        }
    }

    private fun isPomodorServiceRunning(ServiceClass: Class<*>): Boolean {
        val manager = context?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Scans the running services and returns true on the first class-name match, or false
        // after the whole list is checked.
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (ServiceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    private fun updateGUI(intent: Intent) {
        if (intent.extras != null) {
            // A "TIME_REMAINING" extra shows the timer card and hides the focus button while
            // keeping its space in the layout.
            if (intent.hasExtra("TIME_REMAINING")) {
                binding.homeScreenPomodoroCallMessagesLayout.pomodoroTimerCardView.visibility =
                    View.VISIBLE

                binding.homeScreenPomodoroCallMessagesLayout.focusBtn.visibility = View.INVISIBLE

                val millisUntilFinished = intent.getLongExtra(
                    "TIME_REMAINING",
                    0
                )
                Log.i(
                    TAG,
                    "Countdown seconds remaining: $millisUntilFinished"
                )


                // The extra is read as seconds and scaled to milliseconds, because
                // updatePomodoroUI divides by 1000 again. For example, 90 becomes 90000 and then
                // "01 : 30"; a missing value defaults to 0 and shows "00 : 00".
                updatePomodoroUI(millisUntilFinished * 1000)
            }
            // Both extras can arrive in the same intent and are handled independently: first the
            // time, then the status.
            if (intent.hasExtra(
                    "POMODORO_STATUS"
                )
            ) {
                val status = intent.getStringExtra("POMODORO_STATUS")
                if (status == "POMODORO_STOPPED") {
                    binding.homeScreenPomodoroCallMessagesLayout.pomodoroTimerCardView.visibility =
                        View.GONE

                    binding.homeScreenPomodoroCallMessagesLayout.focusBtn.visibility =
                        View.VISIBLE

                    // A finished session is one of the two places that request the in-app review
                    // flow; the other is onResume when favourites exist.
                    showFeedbackDialog()
                } else if (status == "POMODORO_RUNNING") {
                    binding.homeScreenPomodoroCallMessagesLayout.rootLayout.visibility = View.VISIBLE
                }
                Log.i(
                    TAG, status.toString()
                )
            }
        }
    }

    private fun showFeedbackDialog() {

        try {
            // The activity is captured before the asynchronous request, because launchReviewFlow
            // needs it in the completion listener.
            val activity = activity ?: return
            if (!isAdded) return
            val reviewManager = ReviewManagerFactory.create(requireContext())
            val request = reviewManager.requestReviewFlow()

            // Only a successful request launches the flow. The Play review API decides whether a
            // review card actually appears, and the launch result is not used.
            request.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val reviewInfo = task.result
                    val reviewFlow = reviewManager.launchReviewFlow(activity, reviewInfo)
                    reviewFlow.addOnCompleteListener {
                        it.isSuccessful
                    }
                }
            }

        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance().recordException(ex)
            return
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables", "BatteryLife")
    private fun updatePomodoroUI(millisUntilFinished: Long) {
        // Example: 125000 ms gives 125 total seconds, so 2 minutes and 5 seconds, shown as "02 :
        // 05". Values of an hour or more keep counting up in the minutes field, such as "75 : 00".
        val totalSeconds = millisUntilFinished / 1000

        // calculating the minutes
        val minutes = totalSeconds / 60

        // remaining seconds
        val seconds = totalSeconds % 60

        // for Time format as in Stop Watch app
        val time = String.format("%02d", minutes) + " : " + String.format(
            "%02d",
            seconds
        )
        binding.homeScreenPomodoroCallMessagesLayout.pomodoroTimer.text = time
        Log.i(
            TAG, time
        )
    }

    private fun setShortcutIcons() {
        // The second and third values from the provider are used as drawable resource ids for the
        // message and call shortcuts, chosen by the stored home-nav-icon setting.
        val icons = HomeNavIconsProvider.getIcons(sharedPreferencesHelper.getHomeNavIcon())
        val pomodoroLayout = binding.homeScreenPomodoroCallMessagesLayout
        pomodoroLayout.messageIv.setImageDrawable(ContextCompat.getDrawable(requireContext(), icons.second))
        pomodoroLayout.callIv.setImageDrawable(ContextCompat.getDrawable(requireContext(), icons.third))
    }

    // ——————— Pomodoro Methods End ———————

    private fun setUpPomodoroLayoutClickListeners() {
        binding.homeScreenPomodoroCallMessagesLayout.messageIv.setOnClickListener {
            Utils.vibrate(it)
            // Prefers the launch intent of the default SMS app. If there is no default SMS app, or
            // it has no launch intent, a generic ACTION_MAIN intent with the
            // "vnd.android-dir/mms-sms" type is used instead.
            val defaultAppName = Telephony.Sms.getDefaultSmsPackage(context)
            var intent = defaultAppName?.let { activity?.packageManager?.getLaunchIntentForPackage(it) }
            if (intent == null) {
                intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.type = "vnd.android-dir/mms-sms"
            }

            try {
                startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(
                    context,
                    "Your SMS app could not be opened. Please open it manually.",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        binding.homeScreenPomodoroCallMessagesLayout.callIv.setOnClickListener {
            Utils.vibrate(it)
            try {
                // A bare "tel:" URI opens the dialer with an empty number field.
                val phoneNumber = "tel:"
                val dialIntent = Intent(Intent.ACTION_DIAL)
                dialIntent.data = Uri.parse(phoneNumber)
                startActivity(dialIntent)
            } catch (ex: Exception) {
                FirebaseCrashlytics.getInstance().recordException(ex)
                Toast.makeText(requireContext(), "No dialer app found", Toast.LENGTH_SHORT).show()
            }
        }
        binding.homeScreenPomodoroCallMessagesLayout.messageIv.setOnClickListener {
            Utils.vibrate(it)
            val defaultAppName = Telephony.Sms.getDefaultSmsPackage(context)


            var intent = defaultAppName?.let { activity?.packageManager?.getLaunchIntentForPackage(it) }
            if (intent == null) {
                intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.type = "vnd.android-dir/mms-sms"
            }

            try {
                startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(
                    context,
                    "Your SMS app could not be opened. Please open it manually.",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        // This replaces the earlier callIv listener, so a tap starts ACTION_DIAL with no number;
        // without a dialer app it shows the same toast as the earlier listener.
        binding.homeScreenPomodoroCallMessagesLayout.callIv.setOnClickListener {
            Utils.vibrate(it)
            val callIntent = Intent(Intent.ACTION_DIAL)
            try {
                startActivity(callIntent)
            } catch (ex: ActivityNotFoundException) {
                FirebaseCrashlytics.getInstance().recordException(ex)
                Toast.makeText(requireContext(), "No dialer app found", Toast.LENGTH_SHORT).show()
            }
        }
        // The Pomodoro setup dialog is shown only when a fragment manager is available.
        binding.homeScreenPomodoroCallMessagesLayout.focusBtn.setOnClickListener {
            Utils.vibrate(it)
            val fm = fragmentManager
            if (fm != null) {
                PomodoroDialog().show(fm, "")
            }
        }
    }

    /**
     * Called through BaseFragment when a package changes. It hands the package name to the
     * ViewModel to update the stored app data.
     */
    override fun updateShared(changedPackageName: String) {

        viewModel.updateNewlyInstalledAppData(changedPackageName)

    }


    override fun onPause() {
        super.onPause()
        // Undoes the work started in onResume. The polling loop stops and the receiver is
        // unregistered, so Pomodoro broadcasts are not delivered while paused.
        calRepeatFun?.cancel()
        context?.unregisterReceiver(br)
        Log.i(TAG, "Unregistered broacast receiver")
    }

    private fun triggerCategoriesData() {
        // Categories are fetched only when none are stored yet. After the first successful save
        // this call does nothing.
        if (SharedPreferencesHelper(
                requireContext()
            ).getAppCategories().isEmpty()
        ) {
            viewModel.retreiveCategories()
        }
    }


    // ——————— Update Check Methods Start ———————

    private fun initFirebaseRemoteConfig() {
        try {


            // Runs on the IO dispatcher and only when Utils reports internet access. With no
            // connection the badge keeps its previous state.
            lifecycleScope.launch(Dispatchers.IO) {
                if (Utils.isInternetAvailable()) {
                    context?.let {
                        FirebaseApp.initializeApp(it)
                    }
                    val remoteConfig = FirebaseRemoteConfig.getInstance()
                    val configSettings = FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(5)
                        .build()
                    remoteConfig.setConfigSettingsAsync(configSettings)
                    remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
                    // Play Services task listeners added without an executor run on the main
                    // thread. That is where checkForUpdate changes the badge view.
                    remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
                        if (task.isSuccessful) checkForUpdate()
                    }
                }
            }
        } catch (ex:Exception){
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }

    private fun checkForUpdate() {
        try {


            val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            val minVersionCode = mFirebaseRemoteConfig.getString("min_version_of_app")

            // The badge is shown only when the remote value is present and parses to an integer
            // above 136. A present but non-numeric value throws NumberFormatException, which is
            // caught below, leaving the badge as it was.
            if (!TextUtils.isEmpty(minVersionCode) && minVersionCode.toInt() > 136) {
                binding.updateBadge.visibility = View.VISIBLE
                binding.updateBadge.setOnClickListener {
                    updateApp()
                }
            } else {
                binding.updateBadge.visibility = View.GONE
            }
        } catch (e: NumberFormatException) { // Ignored: the remote value is not a number
        }
    }

    private fun updateApp() {
        // Tries the Play Store app through a market URI first. If no app handles it,
        // ActivityNotFoundException falls through to the web listing with the same package id.
        val uri = Uri.parse("market://details?id=${activity?.packageName}")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // These flags keep the store page out of the history and open it as a separate task and
        // document, apart from the launcher.
        goToMarket.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        )
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=${activity?.packageName}" + "&hl=en_IN")
                )
            )
        }
    }

    // ——————— Update Check Methods End ———————

    private fun checkPermissions() {

        // Onboarding comes first: until it is completed, the user is sent there and this activity
        // is finished, regardless of permissions.
        if (!sharedPreferencesHelper.getOnboardingCompleted()) {
            startActivity(Intent(requireContext(), OnBoardingHomescreenActivity::class.java))
            activity?.finish()
            return
        } else {
            // Calendar and usage-access permissions are both required. If either is missing,
            // PermissionsActivity is opened and the current activity finishes.
            if (Utils.checkCalenderPermission(requireContext()) && Utils.checkUsagePermission(
                    requireContext()
                )
            ) {


                return
            } else {
                startActivity(Intent(context, PermissionsActivity::class.java))
                activity?.finish()
            }

        }


    }

    /**
     * Reloads the stored favourites into the adapter. It requires inflateFavApps to have created
     * the adapter first.
     */
    fun refreshApps() { homeScreenAppsAdapter.setData(getFavoritesApps()) }

}
