/*
 * Declares a Dagger subcomponent for each listed activity so that the dagger-android injector map
 * can fill its @Inject fields. An injected activity that is missing here makes injection fail at
 * runtime, with no injector factory bound for its class. The order of the methods does not matter.
 */
package com.app.flowlauncher.dagger.modules

import com.app.flowlauncher.Customization.CustomizationActivity
import com.app.flowlauncher.PermissionsActivity
import com.app.flowlauncher.allApps.SearchAppsActivity
import com.app.flowlauncher.billing.PremiumActivityV2
import com.app.flowlauncher.billing.RatingScreen
import com.app.flowlauncher.billing.TrialWorkingActivity
import com.app.flowlauncher.favorites.FavoritesActivity
import com.app.flowlauncher.habitTracker.HabitTrackerActivity
import com.app.flowlauncher.habitTracker.HabitTrackerHomeActivity
import com.app.flowlauncher.hideApps.ChoosePrivacyPasscodeActivity
import com.app.flowlauncher.hideApps.EnterPrivacyPasscode
import com.app.flowlauncher.hideApps.HideAppsMainActivity
import com.app.flowlauncher.hideApps.SecurityQuestionActivity
import com.app.flowlauncher.hideApps.SelectHiddenAppsActivity
import com.app.flowlauncher.homeScreen.HomeActivity
import com.app.flowlauncher.settings.SettingsActivityV2
import com.app.flowlauncher.wallpaper.WallpaperActivityV2
import com.app.flowlauncher.wallpaper.WallpaperIntroActivity
import com.app.onBoarding.OnBoardingHomescreenActivity

import dagger.Module
import dagger.android.ContributesAndroidInjector

/** An injector for every activity: BaseActivity injects each one by its class. */
@Module
abstract class ActivityBuilder {

    @ContributesAndroidInjector
    abstract fun contributeHomeActivity(): HomeActivity

    @ContributesAndroidInjector
    abstract fun contributeCustomizationActivity(): CustomizationActivity

    @ContributesAndroidInjector
    abstract fun contributePremiumActivityV2(): PremiumActivityV2

    @ContributesAndroidInjector
    abstract fun contributeTrialWorkingActivity(): TrialWorkingActivity

    @ContributesAndroidInjector
    abstract fun contributeRatingScreen(): RatingScreen

    @ContributesAndroidInjector
    abstract fun contributeWallpaperActivityV2(): WallpaperActivityV2

    @ContributesAndroidInjector
    abstract fun contributeWallpaperIntroActivity(): WallpaperIntroActivity

    /**
     * OnBoardingHomescreenActivity is in a different package from the rest but is bound in the
     * same way.
     */
    @ContributesAndroidInjector
    abstract fun contributeOnBoardingHomescreenActivity(): OnBoardingHomescreenActivity

    @ContributesAndroidInjector
    abstract fun contributePermissionsActivity(): PermissionsActivity

    /**
     * FavoritesActivity gets its SharedPreferencesHelper through this entry before its onCreate
     * reads the favourites.
     */
    @ContributesAndroidInjector
    abstract fun contributeFavoritesActivity(): FavoritesActivity

    /**
     * SearchAppsActivity reads its injected SharedPreferencesHelper in onCreate, so this entry
     * must exist before that screen opens.
     */
    @ContributesAndroidInjector
    abstract fun contributeSearchAppsActivity(): SearchAppsActivity

    @ContributesAndroidInjector
    abstract fun contributeSettingsActivityV2(): SettingsActivityV2

    /**
     * Injectors are looked up by the exact runtime class, so each passcode and hidden-apps screen
     * needs its own entry, and a parent's entry does not cover a subclass.
     */
    @ContributesAndroidInjector
    abstract fun contributeChoosePrivacyPasscodeActivity(): ChoosePrivacyPasscodeActivity

    @ContributesAndroidInjector
    abstract fun contributeSecurityQuestionActivity(): SecurityQuestionActivity

    @ContributesAndroidInjector
    abstract fun contributeEnterPrivacyPasscode(): EnterPrivacyPasscode

    @ContributesAndroidInjector
    abstract fun contributeHideAppsMainActivity(): HideAppsMainActivity

    @ContributesAndroidInjector
    abstract fun contributeSelectHiddenAppsActivity(): SelectHiddenAppsActivity

    @ContributesAndroidInjector
    abstract fun contributeHabitTrackerActivity(): HabitTrackerActivity

    @ContributesAndroidInjector
    abstract fun contributeHabitTrackerHomeActivity(): HabitTrackerHomeActivity
}
