/*
 * Declares a subcomponent for each fragment and dialog so that dagger-android can inject them.
 * BaseFragment calls AndroidSupportInjection.inject in onAttach, and that call finds the injector
 * by the fragment's exact class.
 */
package com.app.flowlauncher.dagger.modules

import com.app.flowlauncher.Customization.IconPackListingDialog
import com.app.flowlauncher.feeds.MyFeedsFragment
import com.app.flowlauncher.homeScreen.AppOptionsDialog
import com.app.flowlauncher.homeScreen.AppsDrawerFragment
import com.app.flowlauncher.homeScreen.HomeScreenFragment
import com.app.flowlauncher.homeScreen.HomeVerticalSlidingFragment
import com.app.flowlauncher.widgets.WidgetDetailsDialog
import com.app.flowlauncher.widgets.WidgetsListingDialog

import dagger.Module
import dagger.android.ContributesAndroidInjector

/** An injector for every fragment and dialog that injects itself. */
@Module
abstract class FragmentBuilder {

    @ContributesAndroidInjector
    abstract fun contributeHomeScreenFragment(): HomeScreenFragment

    /**
     * A new injected fragment needs an entry like these. Without one, onAttach throws before
     * super.onAttach runs.
     */
    @ContributesAndroidInjector
    abstract fun contributeAppsDrawerFragment(): AppsDrawerFragment

    @ContributesAndroidInjector
    abstract fun contributeHomeVerticalSlidingFragment(): HomeVerticalSlidingFragment

    @ContributesAndroidInjector
    abstract fun contributeMyFeedsFragment(): MyFeedsFragment

    @ContributesAndroidInjector
    abstract fun contributeIconPackListingDialog(): IconPackListingDialog

    @ContributesAndroidInjector
    abstract fun contributeWidgetDetailsDialog(): WidgetDetailsDialog

    @ContributesAndroidInjector
    abstract fun contributeWidgetsListingDialog(): WidgetsListingDialog

    /**
     * AppOptionsDialog, which the long press in SearchAppsActivity opens, is injected through this
     * entry.
     */
    @ContributesAndroidInjector
    abstract fun contributeAppOptionsDialog(): AppOptionsDialog
}
