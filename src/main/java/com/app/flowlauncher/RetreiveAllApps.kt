/*
 * Lists launchable activities by asking the package manager which activities resolve a main intent
 * in the launcher category, passing no extra flags.
 */
package com.app.flowlauncher

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo

class RetreiveAllApps {

    /** The current user's launchable activities. */
    fun retrieve(context: Context): List<ResolveInfo> =
        context.packageManager.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0
        )
}
