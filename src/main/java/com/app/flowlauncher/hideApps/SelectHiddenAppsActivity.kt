package com.app.flowlauncher.hideApps

import android.os.Bundle

import com.app.flowlauncher.AppInfoModel
import com.app.flowlauncher.BaseActivity
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.Utils.UserHandle
import com.app.flowlauncher.databinding.ActivitySelectHiddenAppsBinding

import javax.inject.Inject

/**
 * Lists every cached app with a checkbox; a tap hides the app, or shows it again when it is
 * already hidden.
 */
class SelectHiddenAppsActivity : BaseActivity() {

    private lateinit var binding: ActivitySelectHiddenAppsBinding

    @Inject lateinit var sharedPreferencesHelper: SharedPreferencesHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelectHiddenAppsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val appsAdapter = SelectHiddenAppsAdapter { app, adapter, index ->
            toggleHidden(app)
            // Row 0 is the header, so list index i is row i + 1
            adapter.notifyItemChanged(index + 1)
        }
        binding.selectHiddenAppsRecycler.adapter = appsAdapter
        appsAdapter.setAllApps(sharedPreferencesHelper.allAppsList.toMutableList())
    }

    // An app is the same hidden app when both its package and its user match, as the adapter checks
    private fun toggleHidden(app: AppInfoModel) {
        val handle = app.userHandle?.realHandle ?: UserHandle().realHandle
        val hiddenApps = sharedPreferencesHelper.hiddenApps.toMutableList()
        val hidden = hiddenApps.firstOrNull {
            it.activityInfoPackageName == app.activityInfoPackageName &&
                (it.userHandle?.realHandle ?: UserHandle().realHandle) == handle
        }
        if (hidden != null) hiddenApps.remove(hidden) else hiddenApps.add(app)
        sharedPreferencesHelper.setHiddenApps(hiddenApps)
    }
}
