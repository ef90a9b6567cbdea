/*
 * The spinner is filled from the questions list, and the save button checks the answer before
 * anything is written. It then stores the question and answer through SharedPreferencesHelper,
 * starts HideAppsMainActivity with a slide transition and finishes itself.
 */
package com.app.flowlauncher.hideApps

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Toast

import com.app.flowlauncher.BaseActivity
import com.app.flowlauncher.R
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.databinding.ActivitySecurityQuestionBinding

import javax.inject.Inject

/**
 * Second step of the hidden-apps setup: a recovery question from a fixed list and its answer,
 * which let a user who forgot the passcode back in. Then the hidden apps open.
 */
class SecurityQuestionActivity : BaseActivity() {

    private lateinit var binding: ActivitySecurityQuestionBinding

    @Inject lateinit var sharedPreferencesHelper: SharedPreferencesHelper

    /**
     * The exact text of the chosen entry is what gets saved, not its position in this list.
     */
    private val questions = listOf(
        "What was the name of your first pet?",
        "In which city were you born?",
        "What was the name of your first school?",
        "What is your favourite movie?",
        "What is your best friend's name?"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySecurityQuestionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.spinner.adapter = ArrayAdapter(this, R.layout.spinner_list_item, questions)

        binding.saveButton.setOnClickListener {
            // Spaces at both ends are trimmed before the empty check, so an answer of only spaces
            // is refused, and "  Rex " is saved as "Rex".
            val answer = binding.recoveryQuestionAnswer.text.toString().trim()
            if (answer.isEmpty()) {
                Toast.makeText(this, "Please write an answer", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Nothing is written until the answer passes the check, and then the question is saved
            // before the answer.
            sharedPreferencesHelper.setRecoveryQuestion(binding.spinner.selectedItem.toString())
            sharedPreferencesHelper.setRecoveryAnswer(answer)
            startActivity(Intent(this, HideAppsMainActivity::class.java))
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            // Finishing removes this step from the back stack, so Back from the hidden apps does
            // not reopen the question form.
            finish()
        }
    }
}
