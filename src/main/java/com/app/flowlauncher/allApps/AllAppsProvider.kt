package com.app.flowlauncher.allApps

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.LauncherApps
import android.content.pm.PackageManager
import android.os.Process
import android.os.UserManager

import com.app.flowlauncher.AppInfoModel
import com.app.flowlauncher.Flow
import com.app.flowlauncher.RetreiveAllApps
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.Utils.UserHandle

/**
 * Keeps the cached list of launchable apps (SharedPreferencesHelper.allAppsList) in step with
 * what is installed: one entry per launcher activity and profile, sorted by label, with its
 * category, usage and list tag. Each call runs on the caller's thread.
 */
class AllAppsProvider(private val packageManager: PackageManager, private val context: Context) {

    private val sharedPreferencesHelper = SharedPreferencesHelper(context)

    /** Rebuilds the cache from the installed apps, keeping each app's usage. */
    fun retrieveAndSaveAllApps() {
        saveApps(keepUsage(launchableApps(), sharedPreferencesHelper.getAllAppsList()))
    }

    /** Rebuilds the cache when it no longer lists exactly the installed launchable apps. */
    fun checkAppsCacheDataInconsistency() {
        val cached = sharedPreferencesHelper.getAllAppsList()
        val installed = launchableApps()
        if (installed.map { key(it) }.toSet() != cached.map { key(it) }.toSet()) {
            saveApps(keepUsage(installed, cached))
        }
    }

    /**
     * Tags the first visible app of each initial letter with that letter ("#" for any other
     * first character); hidden apps and the rest get "". Saves only when a tag changed, so usage
     * that the view model saves meanwhile from another thread is not overwritten.
     */
    fun updateListTag() {
        val cached = sharedPreferencesHelper.getAllAppsList()
        val tags = cached.map { it.labelName to it.listTag }
        val tagged = withListTags(cached)
        if (tagged.map { it.labelName to it.listTag } != tags) sharedPreferencesHelper.setAllAppsList(tagged)
    }

    /** Replaces the cached entries of packageName with its launchable activities, none if it is gone. */
    fun updateNewlyInstalledApp(packageName: String) {
        val cached = sharedPreferencesHelper.getAllAppsList()
        val installed = launchableApps().filter { it.activityInfoPackageName == packageName }
        saveApps(cached.filter { it.activityInfoPackageName != packageName } + keepUsage(installed, cached))
    }

    /** Sets app.category from the app's ApplicationInfo.category and saves it. */
    fun getCategory(packageName: String, app: AppInfoModel, allApps: List<AppInfoModel>) {
        try {
            app.category = categoryOf(packageManager.getApplicationInfo(packageName, 0))
        } catch (e: PackageManager.NameNotFoundException) {
            return
        }
        saveCategories(listOf(app))
        sharedPreferencesHelper.setAllAppsList(allApps)
    }

    /** The installed icon packs as (package, label). */
    fun getIconPackList(): List<Pair<String, String>> =
        Flow.getApplication(context).iconsHandler?.getIconsPacks() ?: emptyList()

    /** Makes the icons handler reload the chosen icon pack and shape. */
    fun refreshIconsCache() {
        Flow.getApplication(context).iconsHandler?.refreshIconsCache()
    }

    /**
     * The current user's launcher activities, plus those of the other profiles (work, cloned)
     * when the user allows them.
     */
    private fun launchableApps(): List<AppInfoModel> {
        val apps = RetreiveAllApps().retrieve(context).map { info ->
            AppInfoModel().apply {
                activityInfoPackageName = info.activityInfo.packageName
                applicationInfoPackageName = info.activityInfo.applicationInfo.packageName
                name = info.activityInfo.name
                labelName = info.loadLabel(packageManager).toString()
                category = categoryOf(info.activityInfo.applicationInfo)
                userHandle = UserHandle()
            }
        }.toMutableList()
        if (sharedPreferencesHelper.isWorkAndClonedAppsAllowed()) {
            val userManager = context.getSystemService(Context.USER_SERVICE) as UserManager
            val launcherApps = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
            userManager.userProfiles.filter { it != Process.myUserHandle() }.forEach { user ->
                launcherApps.getActivityList(null, user).forEach { info ->
                    apps += AppInfoModel().apply {
                        activityInfoPackageName = info.componentName.packageName
                        applicationInfoPackageName = info.applicationInfo.packageName
                        name = info.componentName.className
                        labelName = info.label.toString()
                        category = categoryOf(info.applicationInfo)
                        userHandle = UserHandle(userManager.getSerialNumberForUser(user), user)
                    }
                }
            }
        }
        return apps
    }

    private fun key(app: AppInfoModel) =
        "${app.activityInfoPackageName}/${app.name}/${app.userHandle?.serialNumber ?: -1}"

    private fun keepUsage(installed: List<AppInfoModel>, cached: List<AppInfoModel>): List<AppInfoModel> {
        val cachedByKey = cached.associateBy { key(it) }
        installed.forEach { app ->
            cachedByKey[key(app)]?.let {
                app.usageTime = it.usageTime
                app.usageTimeInMS = it.usageTimeInMS
            }
        }
        return installed
    }

    private fun categoryOf(info: ApplicationInfo): String? =
        ApplicationInfo.getCategoryTitle(context, info.category)?.toString()

    /** Adds the apps' categories that are not stored yet, after the stored ones. */
    private fun saveCategories(apps: List<AppInfoModel>) {
        val stored = sharedPreferencesHelper.getAppCategories()
        val categories = stored.toMutableList()
        apps.mapNotNull { it.category }.distinct().forEach { name ->
            // Priorities 0 and 1 belong to the drawer's fixed "All apps" and "Most used".
            if (categories.none { it.name == name }) categories += AppCategoryModel(name, categories.size + 2, -1)
        }
        if (categories.size != stored.size) sharedPreferencesHelper.setAppCategories(categories)
    }

    /** Sorts the apps by label, sets their list tags and categories, and saves them. */
    private fun saveApps(apps: List<AppInfoModel>) {
        val sorted = withListTags(apps)
        saveCategories(sorted)
        sharedPreferencesHelper.setAllAppsList(sorted)
    }

    /** The apps sorted by label, with their list tags set. */
    private fun withListTags(apps: List<AppInfoModel>): List<AppInfoModel> {
        val hiddenApps = sharedPreferencesHelper.getHiddenApps()
        val sorted = apps.sortedBy { it.labelName.toString().lowercase() }
        var previousLetter = ""
        sorted.forEach { app ->
            val hidden = hiddenApps.any {
                it.activityInfoPackageName == app.activityInfoPackageName &&
                        (it.userHandle?.realHandle ?: Process.myUserHandle()) ==
                        (app.userHandle?.realHandle ?: Process.myUserHandle())
            }
            val first = app.labelName?.firstOrNull()?.uppercaseChar()
            val letter = if (first != null && first.isLetter()) first.toString() else "#"
            app.listTag = if (hidden || letter == previousLetter) "" else letter
            if (!hidden) previousLetter = letter
        }
        return sorted
    }
}
