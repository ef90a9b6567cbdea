package com.app.flowlauncher

import android.app.Application
import android.content.Context

import com.app.flowlauncher.Utils.IconsHandler.IconsHandler
import com.app.flowlauncher.dagger.DaggerAppComponent
import com.google.firebase.FirebaseApp
import com.revenuecat.purchases.Purchases

import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

import javax.inject.Inject

/**
 * The launcher's Application. It builds the Dagger graph that activities and fragments inject
 * from, and holds the app-wide icon source.
 */
class Flow : Application(), HasAndroidInjector {

    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Any>

    var iconsHandler: IconsHandler? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        FirebaseApp.initializeApp(this)
        Purchases.configure(this)
        DaggerAppComponent.factory().create(this).inject(this)
        iconsHandler = IconsHandler(this)
    }

    override fun androidInjector(): AndroidInjector<Any> = dispatchingAndroidInjector

    companion object {
        /** The running application, for the few helpers that are handed no Context. */
        internal lateinit var instance: Flow
            private set

        @JvmStatic
        fun getApplication(context: Context): Flow = context.applicationContext as Flow
    }
}
