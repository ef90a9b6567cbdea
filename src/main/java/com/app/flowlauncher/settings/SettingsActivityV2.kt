package com.app.flowlauncher.settings

import android.content.Intent
import android.os.Bundle

import com.app.flowlauncher.BaseActivity
import com.app.flowlauncher.Customization.CustomizationActivity
import com.app.flowlauncher.billing.PremiumActivityV2
import com.app.flowlauncher.databinding.ActivitySettingsV2Binding

/** Settings, opened from the drawer header: rows leading to the customisation screen and the paywall. */
class SettingsActivityV2 : BaseActivity() {

    private lateinit var binding: ActivitySettingsV2Binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsV2Binding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.customiseLauncher.setOnClickListener {
            startActivity(Intent(this, CustomizationActivity::class.java))
        }
        binding.unlockPremiumNow.setOnClickListener {
            startActivity(Intent(this, PremiumActivityV2::class.java).apply {
                putExtra("source", "settings")
            })
        }
    }
}
