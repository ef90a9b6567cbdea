package com.app.flowlauncher.hideApps

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.LauncherApps
import android.os.Bundle
import android.os.Process
import android.view.View

import com.app.flowlauncher.AppInfoModel
import com.app.flowlauncher.BaseActivity
import com.app.flowlauncher.R
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.databinding.ActivityHideAppsMainBinding
import com.google.firebase.crashlytics.FirebaseCrashlytics

import javax.inject.Inject

/**
 * The hidden apps, reached after the passcode: a tap opens the app, and the add button opens the
 * picker that hides or shows apps.
 */
class HideAppsMainActivity : BaseActivity() {

    private lateinit var binding: ActivityHideAppsMainBinding
    private lateinit var adapter: HiddenAppsRecyclerAdapter

    @Inject lateinit var sharedPreferencesHelper: SharedPreferencesHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHideAppsMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        adapter = HiddenAppsRecyclerAdapter(listOf()) { openApp(it) }
        binding.hiddenAppsRecyclerView.adapter = adapter

        binding.addHiddenAppsBtn.setOnClickListener {
            startActivity(Intent(this, SelectHiddenAppsActivity::class.java))
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    override fun onResume() {
        super.onResume()
        // The picker may have changed the hidden apps, so the list is read again on each return
        adapter.appsList = sharedPreferencesHelper.hiddenApps
        adapter.notifyDataSetChanged()
        binding.hiddenAppsPlaceholder.visibility =
            if (adapter.appsList.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun openApp(app: AppInfoModel) {
        val component = ComponentName(app.activityInfoPackageName.toString(), app.name.toString())
        val user = app.userHandle?.realHandle ?: Process.myUserHandle()
        try {
            // The current user's apps start as the drawer starts them; other profiles' through LauncherApps
            if (user == Process.myUserHandle()) {
                startActivity(
                    Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setComponent(component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            } else {
                val launcherApps = getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
                launcherApps.startMainActivity(component, user, null, null)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}
