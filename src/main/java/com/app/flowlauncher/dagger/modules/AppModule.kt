/*
 * Supplies the app-wide bindings: the Application as Context, one shared SharedPreferencesHelper,
 * and the usage stats service.
 */
package com.app.flowlauncher.dagger.modules

import android.app.Application
import android.app.usage.UsageStatsManager
import android.content.Context

import com.app.flowlauncher.SharedPreferencesHelper

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class AppModule {

    /**
     * Every injected Context is the Application, never an activity.
     */
    @Provides
    fun provideContext(application: Application): Context = application

    @Provides
    @Singleton
    fun provideSharedPreferencesHelper(context: Context): SharedPreferencesHelper =
        SharedPreferencesHelper(context)

    /**
     * This binding is unscoped, so the service is looked up again on each injection.
     */
    @Provides
    fun provideUsageStatsManager(context: Context): UsageStatsManager =
        context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
}
