/*
 * Shows the onboarding layout and waits for a tap on its next button. That tap stores onboarding
 * as completed in the injected preferences helper, starts HomeActivity and finishes this screen.
 */
package com.app.onBoarding

import android.content.Intent
import android.os.Bundle

import com.app.flowlauncher.BaseActivity
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.databinding.ActivityOnBoardingHomescreenBinding
import com.app.flowlauncher.homeScreen.HomeActivity

import javax.inject.Inject

/** The first screen of a new user: "Get started" marks onboarding done and opens the home screen. */
class OnBoardingHomescreenActivity : BaseActivity() {

    private lateinit var binding: ActivityOnBoardingHomescreenBinding

    @Inject
    lateinit var sharedPreferencesHelper: SharedPreferencesHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOnBoardingHomescreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.nextBtn.setOnClickListener {
            // Stored before HomeActivity starts, so the flag is already set when home opens.
            sharedPreferencesHelper.setOnboardingCompleted(true)
            startActivity(Intent(this, HomeActivity::class.java))
            // Finishing removes this screen from the back stack, so Back from home does not return
            // to it.
            finish()
        }
    }
}
