package com.app.flowlauncher.billing

import android.content.Intent
import android.os.Bundle

import androidx.core.net.toUri

import com.app.flowlauncher.BaseActivity
import com.app.flowlauncher.databinding.PremiumCongratsLayoutBinding

/**
 * Thanks a new premium member and asks for a rating on the app's store page.
 */
class RatingScreen : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = PremiumCongratsLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.rateUs.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, "https://play.google.com/store/apps/details?id=$packageName".toUri()))
        }
    }
}
