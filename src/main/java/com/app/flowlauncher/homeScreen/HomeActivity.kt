/*
 * Hosts the launcher home screen: a two-page ViewPager2 whose page changes, back presses and home
 * presses are all routed through this activity. onCreate first sends the user to onboarding or the
 * permissions screen when needed, then inflates the pager, asks for notification permission and
 * starts a HomeWatcher. onResume repeats that check each time the activity returns. Back and home
 * follow one rule: from page 1 slide to page 0, otherwise broadcast a local "SEND_TO_HOME" intent.
 * Fragments call public methods here to lock swiping, register a scroll listener and start, resume
 * or stop the pomodoro timer service, and widget configuration results are saved through the
 * injected preferences helper.
 */
package com.app.flowlauncher.homeScreen

import android.app.usage.UsageStatsManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.widget.ViewPager2

import com.app.flowlauncher.BaseActivity
import com.app.flowlauncher.Constants
import com.app.flowlauncher.PermissionsActivity
import com.app.flowlauncher.RetrieveViewModel
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.Utils.HomeScreenEventListeners
import com.app.flowlauncher.Utils.Utils
import com.app.flowlauncher.databinding.ActivityHomeBinding
import com.app.flowlauncher.settings.PomodoroTimerService
import com.app.flowlauncher.widgets.WidgetModel
import com.app.flowlauncher.widgets.WidgetsService
import com.app.onBoarding.OnBoardingHomescreenActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics

import javax.inject.Inject

import kotlinx.coroutines.Job

class HomeActivity : BaseActivity() {
    lateinit var binding: ActivityHomeBinding
    private lateinit var mUsageStatsManager: UsageStatsManager
    /**
     * Receives the launcher package found by Constants.findLauncher during onCreate.
     */
    private var excludePackages = ArrayList<String>()
    /**
     * Assigned in giveNotificationPermission, which runs from onCreate because
     * registerForActivityResult has to be called before the activity is started.
     */
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<String>
    private val TAG = "PomodoroService"
    /**
     * Cancelled in onDestroy when set; while it is null that cancel does nothing.
     */
    private var calRepeatFun: Job? = null

    /**
     * Both injected fields are read here only in onActivityResult, when a widget configuration
     * result comes back.
     */
    @Inject
    lateinit var sharedPreferencesHelper: SharedPreferencesHelper

    @Inject
    lateinit var widgetsService: WidgetsService

    /**
     * Set by a fragment through onHomeFragScrolled; until then it is null and scroll-idle events
     * are dropped.
     */
    private var homeScreenEventListeners: HomeScreenEventListeners? = null

    /** Started in onCreate and stopped in onDestroy, so a destroyed activity gets no home presses. */
    private var homeWatcher: HomeWatcher? = null

    /**
     * Built on first access and scoped to this activity by ViewModelProvider.
     */
    private val viewModel: RetrieveViewModel by lazy {
        ViewModelProvider(this)[RetrieveViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before anything is inflated. If onboarding is incomplete, or the calendar or
        // usage permission is missing, it starts the matching activity and calls finish(); the
        // setup below is then skipped for this instance.
        checkPermissions()
        if (isFinishing) return
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mixpanel.track("Home Activity")

        giveNotificationPermission()

        //init usage stats manager
        mUsageStatsManager =
            getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager

        excludePackages.add(
            Constants.findLauncher(applicationContext)
        )

        // Two pages, so 0 and 1 are the only indexes the back and home handlers check.
        val viewPagerFragmentAdapter = ViewPagerFragmentAdapter(this, 2)
        binding.homeViewPager.adapter = viewPagerFragmentAdapter

        binding.homeViewPager.setPageTransformer(FadeHorizontalPageTransformer())
        // Keeps the neighbouring page alive; with only two pages, both stay created.
        binding.homeViewPager.offscreenPageLimit = 1

        attachHomeButtonClickWatcher()

        binding.homeViewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // Listeners fire only when a scroll settles, not on every frame or page selection,
                // so a drag that ends on the same page still notifies once.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    homeScreenEventListeners?.onHomeFragmentScrolled()
                }
            }
        })
    }

    /**
     * If building or starting the watcher throws, the error is recorded and swallowed, homeWatcher
     * stays null and onDestroy skips stopWatch.
     */
    private fun attachHomeButtonClickWatcher() {
        try {
            val mHomeWatcher = HomeWatcher(this)
            mHomeWatcher.setOnHomePressedListener(object : OnHomePressedListener {
                override fun onHomePressed() {
                    // Same rule as onBackPressed: the second page returns to the first, and the
                    // first page broadcasts SEND_TO_HOME.
                    if (binding.homeViewPager.currentItem == 1) {
                        binding.homeViewPager.setCurrentItem(0, true)
                    } else {
                        val intent = Intent("SEND_TO_HOME")
                        LocalBroadcastManager.getInstance(this@HomeActivity).sendBroadcast(intent)
                    }
                }
            })
            mHomeWatcher.startWatch()
            homeWatcher = mHomeWatcher
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

    }

    /**
     * Onboarding takes priority, so when both onboarding and permissions are missing only
     * onboarding starts. Because onResume calls this too, revoking calendar or usage access while
     * away sends the user to PermissionsActivity on return.
     */
    private fun checkPermissions() {
        if (!SharedPreferencesHelper(this).onboardingCompleted) {
            startActivity(Intent(this, OnBoardingHomescreenActivity::class.java))
            finish()
        } else if (!Utils.checkCalenderPermission(this) || !Utils.checkUsagePermission(this)) {
            startActivity(Intent(this, PermissionsActivity::class.java))
            finish()
        }
    }

    private fun giveNotificationPermission() {
        // Register the permissions callback. Save the return value, an instance of
        // ActivityResultLauncher.
        requestPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { }

        // On API levels below TIRAMISU nothing is requested when the check fails. The registered
        // callback ignores the result, so a denial changes nothing here.
        if (ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.POST_NOTIFICATIONS
            )
            == PackageManager.PERMISSION_GRANTED
        ) {
            // Already granted, nothing to ask for.
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // You can directly ask for the permission.
            // The registered ActivityResultCallback gets the result of this request.
            requestPermissionLauncher.launch(
                android.Manifest.permission.POST_NOTIFICATIONS
            )
        }
    }

    /**
     * Blocks only user swipes; the setCurrentItem calls in the back and home handlers still move
     * the pager.
     */
    fun disableHorizontalSwiping() {
        binding.homeViewPager.isUserInputEnabled = false
    }

    fun enableHorizontalSwiping() {
        binding.homeViewPager.isUserInputEnabled = true
    }

    /**
     * Handles only the widget configuration request. A non-OK result, a null data intent and an id
     * of -1 all show the same cancelled toast; on success the id is wrapped in a WidgetModel,
     * saved, and any open widget dialogs are dismissed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == WidgetsService.REQUEST_WIDGET_CONFIGURE) {
            if (resultCode == RESULT_OK) {
                // -1 is the default when the extra is absent, and a null data intent makes this
                // null.
                val appWidgetId = data?.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, -1
                )
                if (appWidgetId != null && appWidgetId != -1) {
                    val appWidgetModel = WidgetModel(appWidgetId)
                    sharedPreferencesHelper.setSelectedAppWidgets(appWidgetModel)
                    widgetsService.dismissAllWidgetDialogs()

                } else {
                    Toast.makeText(application.applicationContext, "Widget Configuration Cancelled", Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(application.applicationContext, "Widget Configuration Cancelled", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * super is never called, so back never finishes the home activity. If onCreate returned before
     * inflating, reading binding throws and the catch records it.
     */
    override fun onBackPressed() {
        try {
            if (binding.homeViewPager.currentItem == 1) {
                binding.homeViewPager.setCurrentItem(0, true)
            } else {
                val intent = Intent("SEND_TO_HOME")
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

    }

    override fun onResume() {
        super.onResume()
        checkPermissions()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    /**
     * Both calls are null-safe, which covers an early return in onCreate, where neither the job
     * nor the watcher was set.
     */
    override fun onDestroy() {
        Log.i(TAG, "HomeActivity destroyed")
        super.onDestroy()
        calRepeatFun?.cancel()
        homeWatcher?.stopWatch()
    }

    /**
     * Only stores the listener that the pager's idle callback notifies; a later call replaces the
     * earlier listener.
     */
    fun onHomeFragScrolled(homeScreenEventListeners: HomeScreenEventListeners) {
        this.homeScreenEventListeners = homeScreenEventListeners
    }

    /**
     * Sends the duration string under "TIMER" together with POMODORO_START set to true;
     * resumePomodoro sends the same flag but no TIMER extra.
     */
    fun startPomodoro(time: String) {
        val startIntent = Intent(this, PomodoroTimerService::class.java)
        startIntent.putExtra(
            "TIMER",
            time
        )
        startIntent.putExtra(
            "POMODORO_START",
            true
        )
        startService(startIntent)
        mixpanel.track("Pomodoro Started")
        Log.i(TAG, "Started service")
    }

    /**
     * Ends the timer with stopService rather than by sending the service a stop extra.
     */
    fun stopPomodoro() {
        val stopIntent = Intent(this, PomodoroTimerService::class.java)
        stopService(stopIntent)
        mixpanel.track("Promodoro Stopped")
    }

    fun resumePomodoro() {
        val startIntent = Intent(this, PomodoroTimerService::class.java)
        startIntent.putExtra(
            "POMODORO_START",
            true
        )
        startService(startIntent)
    }
}
