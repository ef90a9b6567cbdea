package com.app.flowlauncher

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.app.flowlauncher.homeScreen.WallpaperHelperListener
import com.app.flowlauncher.wallpaper.WallpaperHelper
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.revenuecat.purchases.Purchases

import dagger.android.AndroidInjection

/**
 * Base of every activity: injects the @Inject fields of the concrete class before
 * super.onCreate, and offers analytics, the premium check and the wallpaper helper.
 */
abstract class BaseActivity : AppCompatActivity() {

    lateinit var mixpanel: MixpanelAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        mixpanel = MixpanelAPI.getInstance(this, getString(R.string.project_id), false)
    }

    /** True only when the billing service's cached customer has an active "premium" entitlement. */
    fun isPremiumUser(): Boolean =
        Purchases.sharedInstance.cachedCustomerInfo?.entitlements?.get("premium")?.isActive == true

    /** A helper bound to this activity when it listens for wallpapers, else null. */
    fun getWallpaperHelper(): WallpaperHelper? =
        if (this is WallpaperHelperListener) WallpaperHelper(this, this) else null
}
