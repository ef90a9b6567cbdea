/*
 * Shows the launcher's app drawer as a RecyclerView whose rows are three fixed items (header,
 * search, category bar) followed by apps filtered or sorted by the shared selectedCategory value.
 * onViewCreated builds the adapter once, then subscribes to view-model LiveData streams that
 * rebuild or redraw the list. onResume first checks onboarding and permissions, then refreshes
 * usage time only when at least three minutes have passed since the previous resume. A gesture
 * detector on the list decides when the parent view may take over a swipe at the list's edges, and
 * selectedItem controls the scrollbar's visibility.
 */
package com.app.flowlauncher.homeScreen

import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.GestureDetector
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.flowlauncher.Constants
import com.app.flowlauncher.PermissionsActivity
import com.app.flowlauncher.R
import com.app.flowlauncher.RetrieveViewModel
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.Utils.UserHandle
import com.app.flowlauncher.Utils.Utils
import com.app.flowlauncher.allApps.AllAppsSealedModel
import com.app.flowlauncher.allApps.AnalyticsConstants
import com.app.flowlauncher.allApps.AppCategoryModel
import com.app.flowlauncher.allApps.AppDrawerAdapter
import com.app.flowlauncher.allApps.BaseFragment
import com.app.flowlauncher.allApps.LinearLayoutManagerWrapper
import com.app.flowlauncher.allApps.SearchAppsActivity
import com.app.flowlauncher.allApps.selectedCategory
import com.app.flowlauncher.allApps.selectedItem
import com.app.flowlauncher.databinding.AppsDrawerFragmentBinding
import com.app.flowlauncher.settings.SettingsActivityV2
import com.app.onBoarding.OnBoardingHomescreenActivity
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.json.JSONObject
import javax.inject.Inject
import kotlin.math.abs

class AppsDrawerFragment : BaseFragment(), AppsListUpdatedInterface {

    private var _binding: AppsDrawerFragmentBinding? = null
    /**
     * Non-null view only between onCreateView and onDestroyView; reading it outside that window
     * throws, so callbacks that may fire late check isAdded first.
     */
    private val binding: AppsDrawerFragmentBinding get() = _binding!!
    private lateinit var appDrawerAdapter: AppDrawerAdapter
    /**
     * Packages skipped when usage time is refreshed; filled once in onViewCreated with the value
     * from Constants.findLauncher.
     */
    private var excludePackages = ArrayList<String>()
    /**
     * Zero means no resume has happened yet, so the first onResume never triggers a usage refresh.
     */
    private var lastOnResumeTimestamp: Long = 0L
    private val viewModel: RetrieveViewModel by lazy {
        ViewModelProvider(this).get(RetrieveViewModel::class.java)
    }
    val firebaseAnalytics = Firebase.analytics

    @Inject
    lateinit var mUsageStatsManager: UsageStatsManager

    @Inject
    lateinit var sharedPreferencesHelper: SharedPreferencesHelper

    private fun checkPermissions() {

        // Onboarding is checked before permissions, so a new install goes to onboarding even if
        // permissions are missing; the host activity is finished so Back does not return to an
        // unusable drawer.
        if (!sharedPreferencesHelper.onboardingCompleted) {
            firebaseAnalytics.logEvent(AnalyticsConstants.Events.INSTALL, Bundle());
            startActivity(Intent(requireContext(), OnBoardingHomescreenActivity::class.java))
            activity?.finish()
        } else {
            // Both calendar and usage permission must be granted; missing either one sends the
            // user to the permissions screen.
            if (!(Utils.checkCalenderPermission(requireContext()) && Utils.checkUsagePermission(
                    requireContext()
                ))
            ) {
                startActivity(
                    Intent(
                        context,
                        PermissionsActivity::class.java
                    )
                )
                activity?.finish()
            }

        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AppsDrawerFragmentBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        checkPermissions()
        viewModel.updateListTag()
        // Each resume refreshes list tags and runs the consistency check before any usage refresh.
        viewModel.checkDataInconsistency()

        val onResumeTimestamp = System.currentTimeMillis()
        // 180000 ms is three minutes: with resumes at t=0 and t=200000 ms, the second call
        // refreshes usage time; with a resume at t=100000 ms it does not, and the timestamp is
        // still moved forward.
        if (lastOnResumeTimestamp != 0L && (onResumeTimestamp - lastOnResumeTimestamp) >= 180000L) {
            viewModel.fetchAndUpdateUsageTime(mUsageStatsManager, excludePackages)
        }
        lastOnResumeTimestamp = onResumeTimestamp
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        excludePackages.add(Constants.findLauncher(context))

        inflateAppDrawerApps()

        // The emitted list is ignored; categories are re-read from preferences so the two fixed
        // entries always lead.
        viewModel.getAppCategoryLiveData.observe(viewLifecycleOwner) { dataList ->
            val categories = getCategories()
            appDrawerAdapter.setCategories(categories)
            appDrawerAdapter.updateCategoriesData(categories)
        }

        viewModel.getHideIconsLiveData.observe(viewLifecycleOwner) { shouldHideIcons ->
            appDrawerAdapter.setHideAppIcons(shouldHideIcons)
            appDrawerAdapter.notifyDataSetChanged()
        }

        viewModel.getIconShapeLiveData.observe(viewLifecycleOwner) { shouldChangeIconShape ->
            if (shouldChangeIconShape) {
                appDrawerAdapter.notifyDataSetChanged()
            }
        }

        viewModel.hiddenAppsChangedLiveData.observe(viewLifecycleOwner) { changedPkgName ->
            viewModel.updateListTag()
            appDrawerAdapter.setData(getSealedAppInfoData())
        }

        viewModel.refreshLiveDate.observe(viewLifecycleOwner) { refresh ->
            appsListUpdates()
        }

        viewModel.observeCategoriesData()

        val gestureDetector = recyclerGestureDetector(requireActivity(),binding.recyclerView)

        // Forward touches on the list to the gesture detector
        binding.recyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            // Returning false lets the RecyclerView keep handling the touch; the detector only
            // watches the stream to adjust parent interception.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                gestureDetector.onTouchEvent(e)
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }
        })

    }

    private fun getCategories(): List<AppCategoryModel> {

        // The two fixed entries come first with positions 0 and 1; the first has -1 in place of an
        // icon resource.
        val categories = mutableListOf(
            AppCategoryModel("All apps", 0, -1),
            AppCategoryModel("Most used", 1, R.drawable.arrow_clockwise))

        // Stored categories are sorted by ascending priority, and any with priority -1 are left
        // out of the bar.
        val categoriesFromStorage = SharedPreferencesHelper(requireContext()).appCategories.sortedBy { it.priority }
        categoriesFromStorage.forEach { if (it.priority != -1) categories += it}

        return categories
    }

    private fun getSealedAppInfoData(): List<AllAppsSealedModel> {

        var appList = getHiddenFilteredAllApps()
        // Named categories filter by exact category string; "Most used" keeps every app but sorts
        // by usage time, highest first; "All apps" keeps the source order.
        if (selectedCategory != "All apps" && selectedCategory != "Most used") {
            appList = appList.filter { it.category == selectedCategory }
        } else if(selectedCategory == "Most used") {
            appList = appList.sortedByDescending { it.usageTimeInMS }
        }

        // Positions 0 to 2 are always Header, Search and Categories, so app rows start at index 3.
        return mutableListOf<AllAppsSealedModel>(
            AllAppsSealedModel.Header,
            AllAppsSealedModel.Search,
            AllAppsSealedModel.Categories
        ).apply {
            addAll(appList.map {
                // A missing userHandle is replaced with a default UserHandle so each row has a
                // non-null handle.
                AllAppsSealedModel.AppInfoModel(
                    it.activityInfoPackageName,
                    it.applicationInfoPackageName,
                    it.labelName,
                    it.usageTime,
                    it.category,
                    it.listTag,
                    it.usageTimeInMS,
                    it.userHandle ?: UserHandle(),
                    it.name
                )
            })
        }.toList()
    }

    private fun inflateAppDrawerApps() {
        val hideAllAppIcons = sharedPreferencesHelper.hideAppIconsStatus

        // The layout manager is captured by the category click listener below so it can jump back
        // to the top.
        val layoutManager = LinearLayoutManagerWrapper(requireContext(), LinearLayoutManager.VERTICAL, false)

        binding.recyclerView.layoutManager = layoutManager

        appDrawerAdapter = AppDrawerAdapter(
            getSealedAppInfoData().toMutableList(),
            getCategories(),
            hideAllAppIcons,
            {
                canLaunchApp(it.applicationInfoPackageName, it.name, it.userHandle, it.labelName)
            },
            { name, pkgName ->
                openAppInfoDialog(name,pkgName)
            },
            {
                //Redirect to Settings
                redirectToSettings()
            },
            {
                openSearch()
            },
            {
                //Category click listener
                layoutManager.scrollToPosition(0)
                val list = getSealedAppInfoData()
                setScrollbarVisibility()
                appDrawerAdapter.setAppList(list.toMutableList())
                // Only the app rows after the three fixed items are redrawn: with 3 fixed rows and
                // 20 apps, the list size is 23, and rows 3 to 22 (count 20) are refreshed.
                appDrawerAdapter.notifyItemRangeChanged(3, list.size - 3)
                mixpanel.track("Category clicked", JSONObject().apply {
                    put("name", it.name)
                })
            },
            {
                triggerHaptik()
            }
        )
        binding.recyclerView.adapter = appDrawerAdapter

        binding.fastScroller.setRecyclerView(binding.recyclerView)
    }

    private fun openAppInfoDialog(appName: String, packageName: String) {
        // Skips showing the dialog once the fragment is detached, because parentFragmentManager
        // would throw.
        if (isAdded) {
            val bottomSheetFragment = AppOptionsDialog.newInstance(
                packageName, appName,"drawer"
            )

            // Show the app options dialog
            bottomSheetFragment.show(
                parentFragmentManager, "appOptionsDialog"
            )
        }
    }

    private fun openSearch() {
        mixpanel.track("Search Opened")
        startActivity(Intent(requireContext(), SearchAppsActivity::class.java))
    }

    private fun recyclerGestureDetector(
        context: Context,
        recyclerView: RecyclerView
    ): GestureDetector {
        // The context and recyclerView parameters are not used; the detector reads the activity
        // and binding directly.
        return GestureDetector(requireActivity(), object : GestureDetector.SimpleOnGestureListener() {

            override fun onDown(event: MotionEvent): Boolean {
                // Each new touch starts with the parent barred from intercepting, so the list gets
                // the gesture until onScroll releases it.
                binding.recyclerView.parent.requestDisallowInterceptTouchEvent(true)
                return super.onDown(event)
            }

            override fun onScroll(
                e1: MotionEvent?,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                val verticalScroll = abs(distanceY) > abs(distanceX)
                // Positive means the finger moved down since the gesture began; if the start event
                // is null its y is taken as 0.
                val scrollingDistance = e2.y - (e1?.y ?: 0F)
                val atBottom = binding.recyclerView.adapter?.let { adapter ->
                    val layoutManager =
                        binding.recyclerView.layoutManager as LinearLayoutManager
                    // True when the last adapter item is fully visible; if no item is fully
                    // visible the position is -1, so this holds only for an empty adapter.
                    layoutManager.findLastCompletelyVisibleItemPosition() + 1 == adapter.itemCount
                } ?: false

                val layoutManager = (binding.recyclerView.layoutManager as LinearLayoutManager)
                val isScrolledToTop =
                    (layoutManager.findFirstCompletelyVisibleItemPosition() == 0)

                if (verticalScroll) {
                    // Past a 50 px threshold, pulling up at the bottom or pulling down at the top
                    // hands the gesture to the parent; any other vertical movement stays with the
                    // list.
                    if ((atBottom && scrollingDistance < -50) || (isScrolledToTop && scrollingDistance > 50)) {
                        binding.recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                    } else {
                        binding.recyclerView.parent.requestDisallowInterceptTouchEvent(true)
                    }
                } else {
                    // Mostly horizontal movement is always released to the parent.
                    binding.recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                }
                return super.onScroll(e1, e2, distanceX, distanceY)
            }
        })
    }

    private fun redirectToSettings() {
        startActivity(Intent(requireContext(), SettingsActivityV2::class.java))
        firebaseAnalytics.logEvent(AnalyticsConstants.Events.SETTINGS,
            Bundle().apply {
                putString(AnalyticsConstants.Properties.SOURCE, AnalyticsConstants.Properties.APPS_DRAWER)
            })
    }

    private fun setScrollbarVisibility() {
        // Only selectedItem 0 shows the fast scroller and its line; every other selection hides
        // both.
        if(selectedItem != 0) {
            binding.fastScroller.visibility = View.GONE
            binding.scrollerLine.visibility = View.GONE
        } else {
            binding.fastScroller.visibility = View.VISIBLE
            binding.scrollerLine.visibility = View.VISIBLE
        }
    }

    private fun shouldTriggerCategoriesData() {
        // True when stored categories exist; categories are fetched when none are stored or the
        // adapter holds only the two fixed entries.
        val isCategoryDownloaded = SharedPreferencesHelper(requireContext()).appCategories.isNotEmpty()
        if (!isCategoryDownloaded || appDrawerAdapter.categories.size == 2) viewModel.retreiveCategories()
    }

    private fun triggerHaptik() {
        try {
            // Haptic feedback goes through the fast scroller view; any exception is reported to
            // Crashlytics, not thrown.
            binding.fastScroller.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance()
                .recordException(e)
        }
    }

    override fun appsListUpdates() {
        // Guarded by isAdded because list updates can arrive after the fragment is detached.
        if (isAdded) appDrawerAdapter.setData(getSealedAppInfoData())
    }

    override fun updateShared(changedPackageName: String) {
        // Passes the changed package name to the view model, which updates that app's data.
        viewModel.updateNewlyInstalledAppData(changedPackageName)
    }
}
