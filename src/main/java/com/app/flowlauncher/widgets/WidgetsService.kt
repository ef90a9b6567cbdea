/*
 * Finds installed apps that offer home-screen widgets and binds a chosen widget to a new host id.
 * getAllAppsWidgetsDetails walks the app list stored in SharedPreferencesHelper and asks
 * AppWidgetManager for each package's providers. It caches the result in memory, so later calls
 * reuse it. saveSelectedWidgetToLocal allocates an id and tries a silent bind. It then saves the
 * widget, starts the provider's configure screen, or asks the user for bind permission through the
 * given launcher.
 */
package com.app.flowlauncher.widgets

import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Process
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.Utils.UserHandle
import com.app.flowlauncher.feeds.WidgetHost
import com.app.flowlauncher.homeScreen.HomeActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Singleton
class WidgetsService @Inject constructor(
    private val sharedPreferencesHelper: SharedPreferencesHelper,
    private val application: Application
) {
    private val appWidgetManager = AppWidgetManager.getInstance(application.applicationContext)
    private val packageManager = application.applicationContext.packageManager
    /**
     * An empty list means the list has not been loaded yet. If no app has widgets, the scan
     * therefore runs again on every call.
     */
    private var allAppsWidgetDetails: List<AppDetails> = arrayListOf()

    companion object {
        // Sent through LocalBroadcastManager, so only receivers registered there in this process
        // get it.
        val DIALOG_DISMISS_BROADCAST = "dialog_dismiss_broadcast"
        val EVENTS_WIDGET_ID = -1
        val TODO_WIDGET_ID = -2
        val SCREEN_TIME_WIDGET_ID = -3
        val HABIT_TRACKER_WIDGET_ID = -4
        // The request code passed with the configure activity, so the activity's result arrives
        // under this code.
        val REQUEST_WIDGET_CONFIGURE = 2
    }


    /**
     * widgetCount is how many widget providers the package exposes for the app's user profile.
     */
    data class AppDetails(
        val packageName: String,
        val appName: CharSequence,
        val appIcon: Drawable,
        val widgetCount: Int
    )

    fun dismissAllWidgetDialogs() {
        LocalBroadcastManager.getInstance(application.applicationContext)
            .sendBroadcast(Intent(DIALOG_DISMISS_BROADCAST))
    }

    suspend fun getAllAppsWidgetsDetails(): List<AppDetails> = withContext(Dispatchers.IO) {
        if(allAppsWidgetDetails.isEmpty()){
            val packages =
                packageManager.getInstalledPackages(
                    0
                )
            packages.sortedBy { it.applicationInfo?.loadLabel(packageManager).toString() }
            val appWidgetList = arrayListOf<AppDetails>()

            // Goes through the stored app list, not the installed packages. Each entry's user
            // handle picks the profile, and UserHandle().realHandle is used when that handle is
            // null.
            for (model in sharedPreferencesHelper.allAppsList) {
                val provider = model.activityInfoPackageName.toString()
                val ourProviderInfos: List<AppWidgetProviderInfo> =
                    appWidgetManager.getInstalledProvidersForPackage(
                        provider,
                        model.userHandle?.realHandle ?: UserHandle().realHandle
                    ).toList()

                // Apps without providers are left out, so every entry has a widgetCount of at
                // least 1.
                if (ourProviderInfos.isEmpty()) continue
                // If the icon lookup fails, for example because the package is gone, the error is
                // recorded and only that app is skipped.
                try {
                    val drawable =
                        packageManager.getApplicationIcon(
                            provider
                        )
                    val app = AppDetails(
                        provider,
                        model.labelName.toString(),
                        drawable, ourProviderInfos.size
                    )
                    appWidgetList.add(app)
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
            // The cache is set only after the whole loop finishes, so it always holds a full list.
            allAppsWidgetDetails = appWidgetList
            return@withContext appWidgetList
        } else {
            Log.i("WIDGETS", "RUnning")
            return@withContext allAppsWidgetDetails
        }
    }

    /**
     * Returns an empty string instead of throwing when the package is not found.
     */
    fun getAppName(packageName: String): String {
        return try {
            val info: ApplicationInfo =
                packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            packageManager.getApplicationLabel(info).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Returns null when the id has no widget bound to it.
     */
    fun getWidgetProviderInfoFromWidgetId(widgetId: Int): AppWidgetProviderInfo? {
        return appWidgetManager.getAppWidgetInfo(widgetId)
    }

    /**
     * Looks only at the current process's user, unlike getAllAppsWidgetsDetails, which uses each
     * app's stored handle.
     */
    fun getWidgetProvidersForPackage(packageName: String): List<AppWidgetProviderInfo> {
        val ourProviderInfos =
            appWidgetManager.getInstalledProvidersForPackage(packageName, Process.myUserHandle())
        return ourProviderInfos.toList()
    }

    suspend fun saveSelectedWidgetToLocal(
        providerInfo: AppWidgetProviderInfo,
        widgetBindLauncher: ActivityResultLauncher<Intent>,
        widgetConfigureLauncher: ActivityResultLauncher<Intent>,
        homeActivity: HomeActivity
    ) =
        withContext(Dispatchers.IO) {
            val widgetHost = WidgetHost(application.applicationContext)
            // Each call allocates a new id. In the permission path, that id travels in the bind
            // intent.
            val widgetId = widgetHost.allocateAppWidgetId()

            // This succeeds only when the app already holds bind permission. providerInfo.profile
            // keeps the widget under the provider's own user.
            if (appWidgetManager.bindAppWidgetIdIfAllowed(
                    widgetId,
                    providerInfo.profile,
                    providerInfo.provider,
                    null
                )
            ) {
                // With no configure activity, the widget is ready now, so it is saved and the open
                // widget dialogs are told to close.
                if (providerInfo.configure == null) {
                    sharedPreferencesHelper.setSelectedAppWidgets(
                        WidgetModel(
                            widgetId = widgetId
                        )
                    )
                    dismissAllWidgetDialogs()
                } else {
                    // Starts the provider's configure activity from the main dispatcher with
                    // homeActivity as the caller. Nothing is saved here in this case.
                    withContext(Dispatchers.Main) {
                        widgetsHost.startAppWidgetConfigureActivityForResult(
                            homeActivity, widgetId, 0, REQUEST_WIDGET_CONFIGURE, null
                        )
                    }
                }
            } else {
                // Binding needs the user's permission first
                withContext(Dispatchers.Main) {
                    // The id and provider in this intent let the system ask the user for
                    // permission. The answer comes back to widgetBindLauncher's callback.
                    val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_BIND).apply {
                        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                        putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, providerInfo.provider)
                    }
                    widgetBindLauncher.launch(intent)
                }
            }
        }

    /**
     * This host is created when the service is constructed, even though it is declared last. It is
     * separate from the per-call widgetHost.
     */
    val widgetsHost = WidgetHost(application.applicationContext)
}
