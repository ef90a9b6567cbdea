package com.app.flowlauncher.wallpaper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.app.flowlauncher.databinding.WallConfirmationBottomSheetBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Confirms the wallpaper picked in WallpaperActivityV2: apply it, or save it to the gallery.
 */
class WallpaperConfBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = WallConfirmationBottomSheetBinding.inflate(inflater, container, false)
        binding.selectHomeScreen.setOnClickListener {
            (requireActivity() as WallpaperActivityV2).setWallpaper()
            dismiss()
        }
        binding.saveTv.setOnClickListener {
            (requireActivity() as WallpaperActivityV2).downloadImage()
            dismiss()
        }
        return binding.root
    }
}
