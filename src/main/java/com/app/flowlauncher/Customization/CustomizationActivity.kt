/*
 * Customization settings screen for the launcher. onCreate sets each switch and list from stored
 * preferences first, then attaches listeners that write changes back through
 * SharedPreferencesHelper and track a named mixpanel event. Most options check isPremiumUser; when
 * that is false the code opens PremiumActivityV2 with a "source" extra naming the feature, and
 * switches are forced back off. Double-tap lock shows as on only when the stored flag is set and
 * LockAccessibilityService is enabled, and onResume checks this again. Hidden apps go through
 * passcode and recovery-question screens chosen from stored state.
 */
package com.app.flowlauncher.Customization

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.accessibility.AccessibilityManager
import androidx.lifecycle.lifecycleScope
import com.app.flowlauncher.BaseActivity
import com.app.flowlauncher.R
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.allApps.AllAppsProvider
import com.app.flowlauncher.billing.PremiumActivityV2
import com.app.flowlauncher.dagger.modules.ViewModelFactory
import com.app.flowlauncher.databinding.ActivityCustomizationBinding
import com.app.flowlauncher.habitTracker.HabitTrackerActivity
import com.app.flowlauncher.hideApps.ChoosePrivacyPasscodeActivity
import com.app.flowlauncher.hideApps.EnterPrivacyPasscode
import com.app.flowlauncher.hideApps.SecurityQuestionActivity
import com.app.flowlauncher.homeScreen.HomeEventWellBeingWidgetTypes
import com.app.flowlauncher.settings.HomeNavIconsProvider
import com.app.flowlauncher.wallpaper.WallpaperIntroActivity
import kotlinx.coroutines.launch
import javax.inject.Inject

class CustomizationActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any listener exists, so every listener and helper below can use
     * it.
     */
    private lateinit var binding: ActivityCustomizationBinding

    @Inject lateinit var viewModelFactory: ViewModelFactory

    private lateinit var iconShapeAdapter: IconShapeAdapter
    /**
     * onCreate reads this straight away, so injection must be complete before the body of onCreate
     * runs.
     */
    @Inject lateinit var sharedPreferencesHelper: SharedPreferencesHelper
    /**
     * Like the other adapters, this is lateinit because its own click lambda refers to it; the
     * lambda only runs on a click, after the assignment has finished.
     */
    private lateinit var homeNavIconAdapter: HomeNavIconAdapter
    private lateinit var homeCalWellBeingWidgetAdapter: HomeCalWellBeingWidgetAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCustomizationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val habitTracker = binding.habitTrackerEntry
        habitTracker.card.setOnClickListener {
            startActivity(Intent(this, HabitTrackerActivity::class.java))
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            mixpanel.track("Habit Tracker Clicked")
        }
        habitTracker.constraintLayout.background = getGradient()

        // These initial isChecked values are set before the change listeners further down are
        // attached, so restoring state never writes preferences or opens the premium screen.
        binding.swipeDownSwitch.isChecked = sharedPreferencesHelper.getSwipeDownGesture()
        binding.hideAppIconSwitch.isChecked = sharedPreferencesHelper.getHideAppIconsStatus()
        binding.tenFavSwitch.isChecked = sharedPreferencesHelper.isTenFavAllowed()
        binding.workAppsSwitch.isChecked = sharedPreferencesHelper.isWorkAndClonedAppsAllowed()
        // Both conditions are required: a stored true with the service disabled in system settings
        // still shows the switch as off.
        binding.doubleTapSwitch.isChecked = (sharedPreferencesHelper.getIsDoubleTapEnabled() && isAccessibilityServiceEnabled(this))

        // List order defines the position index passed to setIconShape, so reordering entries
        // changes what already stored values mean; position 0, "Rounded", is the only shape saved
        // without a premium check.
        val icons : MutableList<IconShapeModel> = mutableListOf<IconShapeModel>(
            IconShapeModel(R.drawable.twitter, R.drawable.chrome, "Rounded"),
            IconShapeModel(R.drawable.tor_squicircle, R.drawable.twitter_squicircle, "Squicircle"),
            IconShapeModel(R.drawable.twitter_teardrop_top_left, R.drawable.zen_teardrop_top_left, "Teardrop top left"),
            IconShapeModel(R.drawable.chrome_teardop_top_right, R.drawable.tor_teardrop_top_right, "Teardrop top right"),
            IconShapeModel(R.drawable.twitter_teardrop_bottom_left, R.drawable.tor_teardrop_bottom_left, "Teardrop bottom left"),
            IconShapeModel(R.drawable.chrome_teardop_top_right, R.drawable.tor_teardrop_bottom_left, "Teardrop random")
        )

        val selectedShape = sharedPreferencesHelper.getIconShape()
        // Position 0 is saved directly from pos. Any other position goes through setCustomIcons,
        // which reads the selection from the adapter instead of using pos.
        iconShapeAdapter = IconShapeAdapter(icons, selectedShape) { pos ->
            if (pos == 0) {
                sharedPreferencesHelper.setIconShape(pos)
                updateIcons()
                iconShapeAdapter.notifyDataSetChanged()
            } else {
                setCustomIcons()
            }
            mixpanel.track("Icon Shape Clicked")
        }

        // Same pattern as the icon shapes: nav icon 0 is stored directly, and any other icon is
        // gated by setHomeNavIcons.
        homeNavIconAdapter = HomeNavIconAdapter(HomeNavIconsProvider.getIconMap(),HomeNavIconsProvider.getIconBgMap(),sharedPreferencesHelper.getHomeNavIcon()){
            if(it == 0){
                sharedPreferencesHelper.setHomeNavIcon(it)
                homeNavIconAdapter.notifyDataSetChanged()
            }
            else{
                setHomeNavIcons()
            }
            mixpanel.track("Nav Icons clicked")
        }

        // The initial selection is the ordinal of the stored name, so the stored string must match
        // an enum constant exactly or valueOf throws.
        homeCalWellBeingWidgetAdapter = HomeCalWellBeingWidgetAdapter(HomeEventWellBeingWidgetTypes.values().toList(),
            HomeEventWellBeingWidgetTypes.valueOf(sharedPreferencesHelper.getHomeEventWellBeingWidgetType()).ordinal){
            // The adapter reports the enum name here. "OUTLINE" is stored without a premium check,
            // and every other type goes through setHomeCalWidget.
            if (it == "OUTLINE") {
                sharedPreferencesHelper.setHomeEventWellBeingWidgetType(it)
                homeCalWellBeingWidgetAdapter.notifyDataSetChanged()
            } else {
                setHomeCalWidget()
            }
            mixpanel.track("Home Cal Widget Settings Clicked")
        }

        binding.chooseIconShapeRecycler.adapter = iconShapeAdapter
        binding.homeNavIconRecycler.adapter = homeNavIconAdapter
        binding.homeCalWidgetRecyclerView.adapter = homeCalWellBeingWidgetAdapter

        binding.headerLayout.header.text = "Customize"
        binding.wallpapersTv.setOnClickListener {
            startActivity(Intent(this, WallpaperIntroActivity::class.java))
            mixpanel.track("Wallpaper clicked")
        }
        // The icon pack title, description and image all open the same premium-gated dialog flow.
        binding.iconPackTv.setOnClickListener {
            openIconPackSelection()
        }
        binding.iconPackDesc.setOnClickListener {
            openIconPackSelection()
        }
        binding.iconPackIv.setOnClickListener {
            openIconPackSelection()
        }
        binding.wallIv.setOnClickListener {
            startActivity(Intent(this, WallpaperIntroActivity::class.java))
            mixpanel.track("Wallpaper Clicked")
        }
        binding.wallpaperDesc.setOnClickListener {
            startActivity(Intent(this, WallpaperIntroActivity::class.java))
            mixpanel.track("Wallpaper Clicked")
        }
        // The lambdas ignore buttonView. Each one passes only the new checked state to its setter
        // or helper.
        binding.swipeDownSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            sharedPreferencesHelper.setSwipeDownGesture(isChecked)
            mixpanel.track("Swipe Down Switched")
        }
        binding.hideAppIconSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            setHideIcons(isChecked)
            mixpanel.track("Hide App Icon Switched")
        }
        binding.tenFavSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            setTenFavAppsAccess(isChecked)
            mixpanel.track("Ten Fav App Switched")
        }
        binding.doubleTapSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            setDoubleTapToLock(isChecked)
            mixpanel.track("Double Tap Switched")
        }
        binding.workAppsSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            setWorkAndCloned(isChecked)
            mixpanel.track("Work Apps Switched")
        }
        binding.hiddenAppsTv.setOnClickListener {
            setHideAppsFlow()
        }
        binding.hideAppsDec.setOnClickListener {
            setHideAppsFlow()
        }
    }

    /**
     * Builds a linear gradient with three colours running top-left to bottom-right, used as the
     * habit tracker card background.
     */
    private fun getGradient(): GradientDrawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        gradientDrawable.colors = intArrayOf(
            Color.parseColor("#3c1e10"),
            Color.parseColor("#2d151b"),
            Color.parseColor("#140913")
        )
        gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
        gradientDrawable.orientation = GradientDrawable.Orientation.TL_BR
        return gradientDrawable
    }

    /**
     * Returns true only if the list of enabled accessibility services, requested with
     * FEEDBACK_ALL_MASK, contains LockAccessibilityService from this app's own package.
     */
    private fun isAccessibilityServiceEnabled(context: Context): Boolean {
        val accessibilityManager =
            context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager

        // List all enabled accessibility services
        val enabledServices =
            accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK)

        // Check if our service is enabled by comparing package name and class name
        for (service in enabledServices) {
            val serviceInfo = service.resolveInfo.serviceInfo
            // Both the package and the class name are compared, so a service with the same class
            // name in another package does not count.
            if (serviceInfo.packageName == context.packageName &&
                serviceInfo.name == LockAccessibilityService::class.java.name) {
                return true
            }
        }

        return false
    }

    private fun openIconPackSelection() {
        mixpanel.track("Icon Shape clicked")
        // The premium check and navigation run in lifecycleScope, so the work is cancelled if the
        // activity is destroyed first.
        lifecycleScope.launch {
            if (isPremiumUser()) {
                IconPackListingDialog().show(supportFragmentManager, "")
            } else {
                startActivity(Intent(this@CustomizationActivity, PremiumActivityV2::class.java).apply {
                    putExtra("source", "icon_pack")
                })
            }
        }
    }

    /**
     * On success, stores the enum name at the adapter's selected position. For example, if the
     * adapter reports position 1, the second constant of HomeEventWellBeingWidgetTypes is saved.
     */
    private fun setHomeCalWidget() {
        if(isPremiumUser()) {
            val types = HomeEventWellBeingWidgetTypes.values()
            sharedPreferencesHelper.setHomeEventWellBeingWidgetType(types[homeCalWellBeingWidgetAdapter.getSelectedWidgetPos()].name)
            homeCalWellBeingWidgetAdapter.notifyDataSetChanged()
        }
        else {
            startActivity(Intent(this, PremiumActivityV2::class.java).apply {
                putExtra("source","home_cal_widget")
            })
        }
    }

    /**
     * Stores whatever icon the adapter reports as selected, then refreshes the list so it shows
     * that selection.
     */
    private fun setHomeNavIcons() {
        if(isPremiumUser()) {
            sharedPreferencesHelper.setHomeNavIcon(homeNavIconAdapter.getNavIconSelected())
            homeNavIconAdapter.notifyDataSetChanged()
        }
        else {
            startActivity(Intent(this, PremiumActivityV2::class.java).apply {
                putExtra("source","home_nav_icons")
            })
        }
    }

    /**
     * When premium, saves the adapter's selected shape index and rebuilds the icon cache before
     * redrawing the list.
     */
    private fun setCustomIcons() {
        if (isPremiumUser()) {
            val selectedShapePos = iconShapeAdapter.getIconShapeSelected()
            sharedPreferencesHelper.setIconShape(selectedShapePos)
            updateIcons()
            iconShapeAdapter.notifyDataSetChanged()
        } else {
            startActivity(Intent(this, PremiumActivityV2::class.java).apply {
                putExtra("source", "custom_icons")
            })
        }
    }

    /**
     * Without premium, the switch and the stored flag are both set to false before the premium
     * screen opens, so the option cannot stay enabled.
     */
    private fun setHideIcons(isChecked: Boolean) {
        if (isPremiumUser()) {
            sharedPreferencesHelper.setHideAppIcons(isChecked)
        } else {
            binding.hideAppIconSwitch.isChecked = false
            sharedPreferencesHelper.setHideAppIcons(false)
            startActivity(Intent(this, PremiumActivityV2::class.java).apply {
                putExtra("source", "hide_icons")
            })
        }
    }

    /**
     * Same gating as setHideIcons, applied to the ten-favourites flag.
     */
    private fun setTenFavAppsAccess(isChecked: Boolean) {
        if (isPremiumUser()) {
            sharedPreferencesHelper.setIsTenFavAllowed(isChecked)
        } else {
            binding.tenFavSwitch.isChecked = false
            sharedPreferencesHelper.setIsTenFavAllowed(false)
            startActivity(Intent(this, PremiumActivityV2::class.java).apply {
                putExtra("source", "ten_fav_apps")
            })
        }
    }

    /**
     * The order of the when branches matters: the premium check comes first, so a non-premium user
     * always sees the premium screen whatever the accessibility state is.
     */
    private fun setDoubleTapToLock(isChecked: Boolean) {
        val isUserPremium = isPremiumUser()

        when {
            !isUserPremium -> {
                // User is not premium - disable the feature and redirect
                binding.doubleTapSwitch.isChecked = false
                sharedPreferencesHelper.setIsDoubleTapEnabled(false)
                startActivity(Intent(this, PremiumActivityV2::class.java).apply {
                    putExtra("source", "double_tap_lock")
                })
            }
            // Only in this branch is the user's choice stored as given, which includes turning the
            // feature off.
            isAccessibilityServiceEnabled(this@CustomizationActivity) -> {
                // Accessibility service is enabled - save the setting
                sharedPreferencesHelper.setIsDoubleTapEnabled(isChecked)
            }
            else -> {
                // Accessibility service not enabled - ask for permission, only when the user turned
                // the switch on (onResume turns it off when the service was revoked meanwhile)
                binding.doubleTapSwitch.isChecked = false
                if (isChecked) DoubleTapDialog().show(supportFragmentManager, "")
            }
        }
    }

    /**
     * Builds a new AllAppsProvider from the application context and refreshes its icon cache, so a
     * newly chosen shape takes effect.
     */
    private fun updateIcons() {
        AllAppsProvider(
            application.applicationContext.packageManager,
            application.applicationContext
        ).refreshIconsCache()
    }

    /**
     * Tracks the click before the premium check, so the event is recorded for non-premium users
     * too.
     */
    private fun setHideAppsFlow() {
        mixpanel.track("Hide Apps Clicked")
        if (isPremiumUser()) {
            redirectToHideAppsFlow()
        } else {
            startActivity(Intent(this@CustomizationActivity, PremiumActivityV2::class.java).apply {
                putExtra("source", "hide_apps")
            })
        }
    }

    /**
     * After the flag is saved, the app list is retrieved and saved again, so it reflects whether
     * work and cloned apps are included.
     */
    private fun setWorkAndCloned(isChecked: Boolean) {
        if (isPremiumUser()) {
            sharedPreferencesHelper.setWorkAndClonedApps(isChecked)
            AllAppsProvider(packageManager, this).retrieveAndSaveAllApps()
        } else {
            binding.workAppsSwitch.isChecked = false
            sharedPreferencesHelper.setWorkAndClonedApps(false)
            startActivity(Intent(this, PremiumActivityV2::class.java).apply {
                putExtra("source", "work_apps")
            })
        }
    }

    /**
     * Derives the double-tap switch again on every resume. If the user disabled the service in
     * system settings and came back, the switch turns off, and that change calls
     * setDoubleTapToLock(false).
     */
    override fun onResume() {
        super.onResume()
        binding.doubleTapSwitch.isChecked = sharedPreferencesHelper.getIsDoubleTapEnabled()
                && isAccessibilityServiceEnabled(this@CustomizationActivity)
    }

    /**
     * Chooses the screen in order. A stored passcode of -1 leads to ChoosePrivacyPasscodeActivity;
     * otherwise a recovery question that is not blank leads to EnterPrivacyPasscode; otherwise
     * SecurityQuestionActivity opens.
     */
    private fun redirectToHideAppsFlow() {
        if (sharedPreferencesHelper.getPrivacyPasscode() == -1){
            startActivity(Intent(this, ChoosePrivacyPasscodeActivity::class.java))
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            return
        }

        // isNullOrBlank also covers null and empty, so the question must contain at least one
        // non-whitespace character; a question of "  " leads to SecurityQuestionActivity.
        if (!sharedPreferencesHelper.getRecoveryQuestion().isNullOrEmpty()
            && !sharedPreferencesHelper.getRecoveryQuestion().isNullOrBlank()){
            startActivity(Intent(this, EnterPrivacyPasscode::class.java))
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            return
        }
        // This point is reached only when a passcode exists but no usable recovery question is
        // stored.
        startActivity(Intent(this, SecurityQuestionActivity::class.java))
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

}
