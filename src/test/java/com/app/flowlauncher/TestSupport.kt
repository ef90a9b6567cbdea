package com.app.flowlauncher

import android.app.Activity
import android.app.AppOpsManager
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.mixpanel.android.mpmetrics.MPConfig
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers

/** What the tests share: the device's apps, the user's grants, and waiting for the app to settle. */
object TestSupport {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Each test starts as a new process would: Mixpanel sends nothing, and the view-model factory that
     * lifecycle keeps per process (holding an earlier test's Application) is dropped.
     */
    fun newProcess() {
        MPConfig.getInstance(app).setOfflineMode { true }
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory::class.java, "sInstance", null)
    }

    /** A launchable app on the device, as a phone would have it. */
    fun installApp(packageName: String, label: String, category: Int = ApplicationInfo.CATEGORY_UNDEFINED) {
        val applicationInfo = ApplicationInfo().apply {
            this.packageName = packageName
            nonLocalizedLabel = label
            this.category = category
        }
        val activity = ActivityInfo().apply {
            this.packageName = packageName
            name = "$packageName.MainActivity"
            this.applicationInfo = applicationInfo
            nonLocalizedLabel = label
            exported = true
        }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            this.packageName = packageName
            this.applicationInfo = applicationInfo
        })
        shadowOf(app.packageManager).addOrUpdateActivity(activity)
        shadowOf(app.packageManager).addIntentFilterForActivity(
            ComponentName(packageName, activity.name),
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) }
        )
    }

    fun installPhoneApps() {
        installApp("com.example.clock", "Clock", ApplicationInfo.CATEGORY_PRODUCTIVITY)
        installApp("com.example.maps", "Maps", ApplicationInfo.CATEGORY_MAPS)
        installApp("com.example.music", "Music", ApplicationInfo.CATEGORY_AUDIO)
        installApp("com.example.notes", "Notes", ApplicationInfo.CATEGORY_PRODUCTIVITY)
    }

    /** What the user grants in the system screens: the calendar permission and usage access. */
    fun grantCalendarAndUsage() {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CALENDAR)
        val appOps = app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
    }

    /** A user who has finished onboarding and granted both permissions. */
    fun returningUser() {
        newProcess()
        grantCalendarAndUsage()
        SharedPreferencesHelper(app).setOnboardingCompleted(true)
    }

    /** Runs the main looper until background work (Glide, IO coroutines) has posted its results. */
    fun settle(millis: Long = 300) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts the activity that [from] asked for, as the system would. */
    fun startNext(from: Activity): ActivityController<Activity> {
        val intent = shadowOf(from).nextStartedActivity ?: error("${from.javaClass.simpleName} started nothing")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup()
    }

    /** The texts a user sees in the window. */
    fun visibleTexts(root: View): List<String> {
        val texts = ArrayList<String>()
        fun walk(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return texts
    }
}
