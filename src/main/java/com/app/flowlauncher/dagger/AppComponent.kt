/*
 * Root Dagger component. It injects the Flow application and builds the activity and fragment
 * injectors from the listed modules, and its singleton bindings last as long as the application.
 */
package com.app.flowlauncher.dagger

import android.app.Application

import com.app.flowlauncher.Flow
import com.app.flowlauncher.dagger.modules.ActivityBuilder
import com.app.flowlauncher.dagger.modules.AppModule
import com.app.flowlauncher.dagger.modules.FragmentBuilder

import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjector
import dagger.android.support.AndroidSupportInjectionModule

import javax.inject.Singleton

@Singleton
@Component(
    modules = [
        AndroidSupportInjectionModule::class,
        AppModule::class,
        ActivityBuilder::class,
        FragmentBuilder::class
    ]
)
interface AppComponent : AndroidInjector<Flow> {

    @Component.Factory
    interface Factory {
        /**
         * The Application given here is the binding that AppModule and ViewModelFactory take it
         * from.
         */
        fun create(@BindsInstance application: Application): AppComponent
    }
}
