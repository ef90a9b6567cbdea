/*
 * Builds the search screen once in onCreate from the stored app list. Hidden apps are dropped, and
 * the rest go to a SearchedAppsAdapter whose filter is rerun on every keystroke. A tap launches
 * the app. A long press opens the options dialog with the label and package the adapter passes
 * back.
 */
package com.app.flowlauncher.allApps

import android.content.ComponentName
import android.content.Intent
import android.content.pm.LauncherApps
import android.os.Bundle
import android.os.Process

import androidx.core.widget.doOnTextChanged

import com.app.flowlauncher.AppInfoModel
import com.app.flowlauncher.BaseActivity
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.databinding.SearchAppsLayoutBinding
import com.app.flowlauncher.homeScreen.AppOptionsDialog

import javax.inject.Inject

/** App search: the list of apps, without hidden ones, narrows to the labels that hold the typed text. */
class SearchAppsActivity : BaseActivity() {

    private lateinit var binding: SearchAppsLayoutBinding

    /**
     * Set by injection through the SearchAppsActivity entry in ActivityBuilder. onCreate reads it,
     * so it must be filled before then.
     */
    @Inject
    lateinit var sharedPreferencesHelper: SharedPreferencesHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SearchAppsLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A hidden app is matched by package and user, as on the hidden-apps screen.
        val hiddenApps = sharedPreferencesHelper.hiddenApps
        // The list is taken only once, so apps installed or hidden while this screen is open do
        // not appear until it is reopened.
        val apps = sharedPreferencesHelper.allAppsList.filter { app ->
            hiddenApps.none {
                it.activityInfoPackageName == app.activityInfoPackageName &&
                    (it.userHandle?.realHandle ?: Process.myUserHandle()) ==
                    (app.userHandle?.realHandle ?: Process.myUserHandle())
            }
        }
        // The hide-icons setting is also read only once and is passed to the adapter for the life
        // of this screen.
        val adapter = SearchedAppsAdapter(apps, sharedPreferencesHelper.hideAppIconsStatus,
            { launchApp(it) },
            { appName, packageName ->
                AppOptionsDialog.newInstance(packageName, appName, "drawer")
                    .show(supportFragmentManager, "appOptionsDialog")
            })
        binding.appsListRecycler.adapter = adapter
        // Each change refilters with the whole current text, so deleting characters widens the
        // result again.
        binding.searchBar.doOnTextChanged { text, _, _, _ -> adapter.filter.filter(text) }
    }

    /** As in the drawer: the current user's apps open by explicit intent, other profiles through LauncherApps. */
    private fun launchApp(app: AppInfoModel) {
        val component = ComponentName(app.applicationInfoPackageName.toString(), app.name.toString())
        // An app with no handle counts as the current user's and takes the explicit-intent branch.
        val user = app.userHandle?.realHandle ?: Process.myUserHandle()
        if (user == Process.myUserHandle()) {
            startActivity(
                Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } else {
            (getSystemService(LAUNCHER_APPS_SERVICE) as LauncherApps).startMainActivity(component, user, null, null)
        }
    }
}
