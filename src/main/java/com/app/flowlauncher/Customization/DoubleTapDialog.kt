package com.app.flowlauncher.Customization

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.app.flowlauncher.databinding.DoubleTapPermissionDialogBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Explains that double tap to lock works through the app's accessibility service, and sends the
 * user to the accessibility settings to turn it on.
 */
class DoubleTapDialog : BottomSheetDialogFragment() {

    private lateinit var binding: DoubleTapPermissionDialogBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = DoubleTapPermissionDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.enableButton.setOnClickListener {
            startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
            dismiss()
        }
    }
}
