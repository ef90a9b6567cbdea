package com.app.flowlauncher.hideApps

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.widget.doAfterTextChanged

import com.app.flowlauncher.BaseActivity
import com.app.flowlauncher.R
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.databinding.ActivityChoosePrivacyPasscodeBinding

import javax.inject.Inject

/**
 * First step of the hidden-apps setup: a 4-digit passcode is entered twice and, when both entries
 * match, stored before the security question is set.
 */
class ChoosePrivacyPasscodeActivity : BaseActivity() {

    private lateinit var binding: ActivityChoosePrivacyPasscodeBinding

    @Inject lateinit var sharedPreferencesHelper: SharedPreferencesHelper

    // The first entry, kept until the user has repeated it
    private var firstPasscode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChoosePrivacyPasscodeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.choosePrivacyPinView.doAfterTextChanged {
            val passcode = binding.choosePrivacyPinView.text.toString()
            if (passcode.length == 4) {
                it?.clear()
                onPasscodeEntered(passcode)
            }
        }
    }

    private fun onPasscodeEntered(passcode: String) {
        when (firstPasscode) {
            null -> {
                firstPasscode = passcode
                binding.choosePrivacyTv.text = "Confirm your passcode"
                binding.wrongPasscodeTv.visibility = View.GONE
            }
            passcode -> {
                sharedPreferencesHelper.setPrivacyPasscode(passcode.toInt())
                startActivity(Intent(this, SecurityQuestionActivity::class.java))
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                finish()
            }
            else -> {
                // The entries differ, so the user starts again from the first one
                firstPasscode = null
                binding.choosePrivacyTv.text = "Choose a passcode"
                binding.wrongPasscodeTv.visibility = View.VISIBLE
            }
        }
    }
}
