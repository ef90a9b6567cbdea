/*
 * Each of the three duration views passes its minutes to HomeActivity.startPomodoro and then
 * closes the sheet, and the dialog keeps no state of its own.
 */
package com.app.flowlauncher.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.app.flowlauncher.databinding.PomodoroBottomSheetBinding
import com.app.flowlauncher.homeScreen.HomeActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Picks the length of a focus session and starts it. */
class PomodoroDialog : BottomSheetDialogFragment() {

    private lateinit var binding: PomodoroBottomSheetBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = PomodoroBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Pairing each view with its minutes gives all three the same click handling; a tap on
     * duration2 calls startPomodoro("25"). The cast means the sheet works only inside
     * HomeActivity.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The minutes, as the timer service reads them
        listOf(binding.duration1 to "15", binding.duration2 to "25", binding.duration3 to "45")
            .forEach { (durationView, minutes) ->
                durationView.setOnClickListener {
                    (activity as HomeActivity).startPomodoro(minutes)
                    // The sheet closes right after the start call, so each tap starts a single
                    // session.
                    dismiss()
                }
            }
    }
}
