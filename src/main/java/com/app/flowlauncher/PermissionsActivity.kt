package com.app.flowlauncher

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.provider.Settings

import androidx.activity.result.contract.ActivityResultContracts

import com.app.flowlauncher.Utils.Utils
import com.app.flowlauncher.databinding.ActivityPermissionsBinding
import com.app.flowlauncher.homeScreen.HomeActivity

/**
 * Asks for the calendar permission and for usage access, which the home screen needs; once both
 * are granted it opens the home screen.
 */
class PermissionsActivity : BaseActivity() {

    private lateinit var binding: ActivityPermissionsBinding

    private val calendarPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { openHomeWhenGranted() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPermissionsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.calenderAllowText.setOnClickListener {
            calendarPermissionLauncher.launch(Manifest.permission.READ_CALENDAR)
        }
        binding.allowTextUsage.setOnClickListener {
            startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
        }
    }

    override fun onResume() {
        super.onResume()
        // Usage access is granted in the system settings, so it is checked again on return.
        openHomeWhenGranted()
    }

    private fun openHomeWhenGranted() {
        if (Utils.checkCalenderPermission(this) && Utils.checkUsagePermission(this)) {
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        }
    }
}
