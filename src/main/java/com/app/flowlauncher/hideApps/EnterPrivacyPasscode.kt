/*
 * Guards the hidden apps behind a stored 4-digit passcode, with the recovery question as a second
 * way in. A full code entry is cleared from the field and checked at once. Both a right passcode
 * and a right answer go through openHiddenApps, which closes this screen.
 */
package com.app.flowlauncher.hideApps

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.widget.doAfterTextChanged

import com.app.flowlauncher.BaseActivity
import com.app.flowlauncher.R
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.databinding.ActivityEnterPrivacyPasscodeBinding
import com.app.flowlauncher.databinding.AnswerSecurityDialogBinding

import javax.inject.Inject

/**
 * Asks for the passcode before the hidden apps open. A wrong one shows a message; "forgot" asks
 * the recovery question instead, and its right answer opens the hidden apps too.
 */
class EnterPrivacyPasscode : BaseActivity() {

    private lateinit var binding: ActivityEnterPrivacyPasscodeBinding

    @Inject lateinit var sharedPreferencesHelper: SharedPreferencesHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEnterPrivacyPasscodeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.choosePrivacyPinView.doAfterTextChanged {
            val passcode = binding.choosePrivacyPinView.text.toString()
            // Clearing the field fires this listener again with empty text, which the length test
            // ignores. A wrong code therefore leaves the field empty for a new try.
            if (passcode.length == 4) {
                it?.clear()
                checkPasscode(passcode)
            }
        }
        binding.forgotPasscode.setOnClickListener {
            askSecurityQuestion()
        }
    }

    private fun checkPasscode(passcode: String) {
        // The comparison is numeric against the stored passcode, so "0123" matches a stored 123.
        if (passcode.toInt() == sharedPreferencesHelper.getPrivacyPasscode()) {
            openHiddenApps()
        } else {
            // The message stays visible after a wrong entry, and another entry can be made.
            binding.wrongPasscodeTv.visibility = View.VISIBLE
        }
    }

    private fun askSecurityQuestion() {
        val dialogBinding = AnswerSecurityDialogBinding.inflate(layoutInflater)
        dialogBinding.answerSecurityQuestionTitle.text = sharedPreferencesHelper.getRecoveryQuestion()
        val dialog = AlertDialog.Builder(this).setView(dialogBinding.root).show()
        dialogBinding.continueBtn.setOnClickListener {
            // The typed answer is trimmed and compared without regard to case.
            val answer = dialogBinding.answerSecurityQuestion.text.toString().trim()
            if (answer.equals(sharedPreferencesHelper.getRecoveryAnswer(), ignoreCase = true)) {
                dialog.dismiss()
                openHiddenApps()
            } else {
                // The dialog stays open after a wrong answer, so the user can try again.
                dialogBinding.wrongAnswerTv.visibility = View.VISIBLE
            }
        }
    }

    private fun openHiddenApps() {
        startActivity(Intent(this, HideAppsMainActivity::class.java))
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        // Finishing takes this screen off the back stack, so going back from the hidden apps does
        // not return to the passcode prompt.
        finish()
    }
}
