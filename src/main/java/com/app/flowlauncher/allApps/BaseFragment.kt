package com.app.flowlauncher.allApps

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.LauncherApps
import android.os.Bundle
import android.os.Process
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.app.flowlauncher.AppInfoModel
import com.app.flowlauncher.R
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.Utils.UserHandle
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.revenuecat.purchases.Purchases

import dagger.android.support.AndroidSupportInjection

/**
 * Base of the home page fragments: injects the @Inject fields of the concrete class, launches
 * apps, reads the stored app lists and hands package installs, updates and removals to
 * updateShared while the fragment exists.
 */
abstract class BaseFragment : Fragment() {

    lateinit var mixpanel: MixpanelAPI

    private val packageChangesReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            intent.data?.schemeSpecificPart?.let { updateShared(it) }
        }
    }

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        mixpanel = MixpanelAPI.getInstance(context, context.getString(R.string.project_id), false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_ADDED)
            addAction(Intent.ACTION_PACKAGE_CHANGED)
            addAction(Intent.ACTION_PACKAGE_REMOVED)
            addDataScheme("package")
        }
        ContextCompat.registerReceiver(
            requireContext(), packageChangesReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onDestroy() {
        requireContext().unregisterReceiver(packageChangesReceiver)
        super.onDestroy()
    }

    fun isPremiumUser(): Boolean =
        Purchases.sharedInstance.cachedCustomerInfo?.entitlements?.get("premium")?.isActive == true

    /**
     * Opens activity name of packageName for its user: the current user through an explicit
     * intent, another profile (work or cloned) through LauncherApps.
     */
    fun canLaunchApp(
        packageName: String?,
        name: String?,
        userHandle: UserHandle?,
        labelName: String?
    ): Boolean {
        val component = ComponentName(packageName.toString(), name.toString())
        val user = userHandle?.realHandle ?: Process.myUserHandle()
        return try {
            if (user == Process.myUserHandle()) {
                startActivity(
                    Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setComponent(component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            } else {
                val launcherApps =
                    requireContext().getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
                launcherApps.startMainActivity(component, user, null, null)
            }
            true
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Toast.makeText(requireContext(), "$labelName could not be opened", Toast.LENGTH_SHORT).show()
            false
        }
    }

    fun getFavoritesApps(): List<AppInfoModel> =
        SharedPreferencesHelper(requireContext()).getFavoritesApps()

    /** The cached apps without the hidden ones, matched by package and user as the picker does. */
    fun getHiddenFilteredAllApps(): List<AppInfoModel> {
        val sharedPreferencesHelper = SharedPreferencesHelper(requireContext())
        val hiddenApps = sharedPreferencesHelper.getHiddenApps()
        return sharedPreferencesHelper.getAllAppsList().filter { app ->
            hiddenApps.none { hidden ->
                hidden.activityInfoPackageName == app.activityInfoPackageName &&
                        (hidden.userHandle?.realHandle ?: Process.myUserHandle()) ==
                        (app.userHandle?.realHandle ?: Process.myUserHandle())
            }
        }
    }

    /** Called with the package name whenever a package is added, changed or removed. */
    open fun updateShared(changedPackageName: String) {}
}
