package com.app.flowlauncher.wallpaper

import android.content.Context
import android.graphics.Bitmap

import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.homeScreen.WallpaperHelperListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.JsonParseException

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.util.concurrent.TimeUnit

/**
 * Keeps the wallpapers of the Remote Config "wallpapers" list (a JSON array of name, category,
 * isFree and url) in a cache folder, one file per wallpaper named after it, and hands the cached
 * files to the listener. The list is refreshed once the cache is older than a day.
 */
class WallpaperHelper(private val context: Context, private val listener: WallpaperHelperListener) {
    private val sharedPreferencesHelper = SharedPreferencesHelper(context)
    private val cacheFolder = File(context.cacheDir, "wallpapers")

    fun checkIfAllWallpapersExistLocally(): Boolean {
        return sharedPreferencesHelper.getWallpaperList().all { File(cacheFolder, it.name).exists() }
    }

    fun shouldRefreshWallpaperCache(): Boolean {
        return System.currentTimeMillis() - sharedPreferencesHelper.getWallpaperCacheTime() > TimeUnit.HOURS.toMillis(24)
    }

    /**
     * Stores the list, then copies every wallpaper into the cache folder on a worker thread. The
     * cache time is only set after a successful fetch, so a failed one is retried next time.
     */
    fun fetchWallpaperData() {
        listener.showLoading()
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            val wallpapers = try {
                Gson().fromJson(remoteConfig.getString("wallpapers"), Array<WallpaperModel>::class.java)?.toList() ?: emptyList()
            } catch (e: JsonParseException) {
                FirebaseCrashlytics.getInstance().recordException(e)
                emptyList()
            }
            sharedPreferencesHelper.setWallpaperList(wallpapers)
            Thread {
                cacheFolder.mkdirs()
                for (wallpaper in wallpapers) {
                    try {
                        URL(wallpaper.url).openStream().use { input ->
                            FileOutputStream(File(cacheFolder, wallpaper.name)).use { input.copyTo(it) }
                        }
                    } catch (e: IOException) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }
                if (task.isSuccessful) {
                    sharedPreferencesHelper.setWallpaperCacheTime(System.currentTimeMillis())
                }
                listener.hideLoading()
                retrieveImageFilesFromCache()
            }.start()
        }
    }

    fun retrieveImageFilesFromCache() {
        listener.showAllCachedWallpapers(cacheFolder.listFiles()?.toList() ?: emptyList())
    }

    /**
     * Keeps a copy of a photo picked for "My Photos" and returns its path, or null if it could
     * not be written.
     */
    fun saveImage(bitmap: Bitmap): String? {
        val file = File(context.filesDir, "my_photo.jpg")
        return try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            file.absolutePath
        } catch (e: IOException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            null
        }
    }
}
