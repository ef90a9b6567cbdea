package com.app.flowlauncher.billing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.app.flowlauncher.databinding.BillingIssueDialogBinding

/**
 * Shown when a purchase is not allowed on this device or the purchase code fails.
 */
class BillingIssueDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = BillingIssueDialogBinding.inflate(inflater, container, false)
        binding.continueBtn.setOnClickListener { dismiss() }
        return binding.root
    }

    companion object {
        fun newInstance() = BillingIssueDialog()
    }
}
