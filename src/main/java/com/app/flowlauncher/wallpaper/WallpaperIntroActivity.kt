package com.app.flowlauncher.wallpaper

import android.content.Intent
import android.os.Bundle

import com.app.flowlauncher.BaseActivity
import com.app.flowlauncher.databinding.ActivityWallpaperIntroBinding

/**
 * Introduces the wallpapers and opens their grid.
 */
class WallpaperIntroActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityWallpaperIntroBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.changeWallButton.setOnClickListener {
            startActivity(Intent(this, WallpaperActivityV2::class.java))
        }
    }
}
