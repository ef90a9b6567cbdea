package com.app.flowlauncher.billing

import android.os.Bundle

import com.app.flowlauncher.BaseActivity
import com.app.flowlauncher.databinding.ActivityTrialWorkingBinding

/**
 * Explains how the free trial of the annual plan works and how to cancel it.
 */
class TrialWorkingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivityTrialWorkingBinding.inflate(layoutInflater).root)
    }
}
