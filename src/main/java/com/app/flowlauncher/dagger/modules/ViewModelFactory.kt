package com.app.flowlauncher.dagger.modules

import android.app.Application

import androidx.lifecycle.ViewModelProvider

import javax.inject.Inject

/** Creates the app's view models, which are AndroidViewModels taking the Application. */
class ViewModelFactory @Inject constructor(application: Application) :
    ViewModelProvider.AndroidViewModelFactory(application)
