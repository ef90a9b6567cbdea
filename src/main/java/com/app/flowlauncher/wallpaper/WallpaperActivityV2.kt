/*
 * Shows a two-column grid of wallpapers with a category strip, and either applies the chosen image
 * as the home-screen wallpaper or saves it to the device's Pictures folder. onCreate builds both
 * adapters and asks the wallpaper helper to load data, and showAllCachedWallpapers later fills the
 * grid and the category list on the main thread. A tile click stores its path in imageFile and
 * passes through isWallpaperAllowed, which sends non-premium users to the premium screen for paid
 * items and otherwise opens the confirmation sheet. setWallpaper and downloadImage then act on
 * imageFile. My Photos goes through the system image chooser and returns through onActivityResult.
 */
package com.app.flowlauncher.wallpaper

import android.app.Activity
import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.GridLayoutManager

import com.app.flowlauncher.BaseActivity
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.Utils.GridSpacingItemDecoration
import com.app.flowlauncher.billing.PremiumActivityV2
import com.app.flowlauncher.dagger.modules.ViewModelFactory
import com.app.flowlauncher.databinding.ActivityWallpapersV2Binding
import com.app.flowlauncher.homeScreen.WallpaperHelperListener
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import javax.inject.Inject

/**
 * The warning is silenced because the category lambda's parameter selectedCategory shadows the
 * selectedCategory that onDestroy assigns.
 */
@Suppress("NAME_SHADOWING")
@RequiresApi(Build.VERSION_CODES.O)
class WallpaperActivityV2:BaseActivity(),WallpaperHelperListener {

    private lateinit var binding:ActivityWallpapersV2Binding
    private lateinit var adapter : WallpaperRecyclerAdapter
    private lateinit var wallCategoriesAdapter: WallCategoriesAdapter

    /**
     * Path of the last clicked tile. It stays empty until a tile is clicked, and in that case
     * setWallpaper and downloadImage fall back to a plain black bitmap.
     */
    private var imageFile:String = ""

    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    @Inject
    lateinit var sharedPreferencesHelper: SharedPreferencesHelper

    /**
     * Every wallpaper that has a local file, paired with that file. It is kept apart from
     * adapter.wallpaperData so each category filter starts from the full list, not from the last
     * filtered one. It is assigned only in showAllCachedWallpapers.
     */
    private lateinit var refreshedWallData : MutableList<Pair<WallpaperModel, File>>
    /**
     * Set by the My Photos button and read by isWallpaperAllowed to choose the image chooser over
     * the confirmation sheet.
     */
    private var isCustomImage = false

    // Request code for picking an image from the device
    private val PICK_IMAGE = 1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityWallpapersV2Binding.inflate(layoutInflater)
        setContentView(binding.root)

        adapter = WallpaperRecyclerAdapter(
            mutableListOf(),
            sharedPreferencesHelper.getBackgroundImageFile()
        ) { file, isFreeWall ->
            this.imageFile = file
            // Clearing the flag matters because an earlier My Photos tap leaves it true, which
            // would open the chooser instead of the sheet.
            isCustomImage = false
            isWallpaperAllowed(isFreeWall)
        }

        wallCategoriesAdapter = WallCategoriesAdapter(mutableListOf(), onCategorySelected = {
            selectedCategory->
            if (selectedCategory =="All"){
                binding.wallpapersRecycler.visibility = View.VISIBLE
                binding.customImage.visibility = View.GONE
                adapter.wallpaperData = refreshedWallData
            }
            else if (selectedCategory == "My Photos"){
                binding.wallpapersRecycler.visibility = View.GONE
                binding.customImage.visibility = View.VISIBLE
                // An empty list hides any tiles behind the custom image button.
                adapter.wallpaperData = mutableListOf()
            }
            else{
                binding.wallpapersRecycler.visibility = View.VISIBLE
                binding.customImage.visibility = View.GONE
                val filteredWallpaperList = refreshedWallData.filter { it.first.category == selectedCategory }.toMutableList()
                adapter.wallpaperData = filteredWallpaperList
            }
            adapter.notifyDataSetChanged()
        })
        binding.wallCategoriesRecycler.adapter = wallCategoriesAdapter

        binding.wallpapersRecycler.adapter = adapter

        binding.wallpapersRecycler.layoutManager = GridLayoutManager(this,2)
        // The first argument, 2, matches the span count of the GridLayoutManager above.
        binding.wallpapersRecycler.addItemDecoration(
            GridSpacingItemDecoration(
        2, 22, true))

        refreshWallpapers()



        binding.customImage.setOnClickListener {
            // My Photos is always passed as non-free, so only premium users reach the image
            // chooser.
            isCustomImage = true
            isWallpaperAllowed(false)
        }


    }

    /**
     * Gates every apply flow. A paid item for a non-premium user opens the premium screen and
     * stops there. Otherwise isCustomImage picks between the image chooser, whose result arrives
     * as PICK_IMAGE, and the confirmation sheet.
     */
    private fun isWallpaperAllowed(isFreeWall: Boolean) {
        // Premium wallpapers require a premium user
        if (!isFreeWall && !isPremiumUser()) {
            val intent = Intent(this, PremiumActivityV2::class.java).apply {
                putExtra("source", "wallpaperV2")
            }
            startActivity(intent)
        } else {
            // Pick a custom photo, or open the wallpaper confirmation sheet
            if (isCustomImage){
                val intent = Intent()
                intent.type = "image/*"
                intent.action = Intent.ACTION_GET_CONTENT
                startActivityForResult(Intent.createChooser(intent, "Select Photo"), PICK_IMAGE)
            } else {
                WallpaperConfBottomSheet().show(supportFragmentManager, "")
            }
        }
    }


    /**
     * Fetches fresh data when some wallpaper is missing locally or the cache is due for refresh,
     * and otherwise reads from the cache. Because every call is a safe call and a null result
     * compares unequal to true, a null helper makes this do nothing. It only starts loading, since
     * the grid's data is set in showAllCachedWallpapers.
     */
    private fun refreshWallpapers(){
        Log.i("Wallpapers", "Refresh Wallpapers")
        if(getWallpaperHelper()?.checkIfAllWallpapersExistLocally() == true){
            if(getWallpaperHelper()?.shouldRefreshWallpaperCache() == true){
                getWallpaperHelper()?.fetchWallpaperData()
            }else{
                getWallpaperHelper()?.retrieveImageFilesFromCache()
            }
        }else{
            getWallpaperHelper()?.fetchWallpaperData()
        }
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or any other request code is ignored.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            setWallFromMyPhotos(data)

        }


    }

    /**
     * Writes the bitmap as a full-quality JPEG into the public Pictures folder under a name taken
     * from the current time in milliseconds, then scans it so gallery apps list it. It returns the
     * file's Uri, or null when writing fails.
     */
    private fun saveImageToGallery(bitmap:Bitmap):Uri?{
        val fileName = "flow_${System.currentTimeMillis()}.jpg"

        val savedImagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)

        val savedImage = File(savedImagePath, fileName)
        try {
            val outputStream = FileOutputStream(savedImage)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            outputStream.flush()
            outputStream.close()

            // Add the image to the gallery
            MediaScannerConnection.scanFile(applicationContext, arrayOf(savedImage.absolutePath), arrayOf("image/jpeg"), null)
            return Uri.fromFile(savedImage)
        } catch (e: IOException) {
            // On an IOException no message is shown here; the caller only sees null.
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }catch (e:SecurityException){
            FirebaseCrashlytics.getInstance().recordException(e)
            Toast.makeText(this, "Please give write access to save image", Toast.LENGTH_SHORT).show()
        }
        return null
    }



    /**
     * Decodes the picked image, stores a copy through the wallpaper helper, records that copy's
     * path as the background file and then applies the decoded bitmap. A null Uri, a failed decode
     * or a failed save each end in the same error toast.
     */
    private fun setWallFromMyPhotos(data: Intent?) {
        val uri = data?.data
        if (uri != null) {
            val stream = contentResolver?.openInputStream(uri)
            val bitmap = stream?.use { BitmapFactory.decodeStream(it) }
            val saveImage = bitmap?.let { getWallpaperHelper()?.saveImage(it) }
            if (saveImage!=null){
                sharedPreferencesHelper.setBackgrouundImageFile(saveImage)
                bitmap?.let { setPhoneBackground(it) }
            }else{
                Toast.makeText(this,"Something went wrong. Try different image", Toast.LENGTH_SHORT).show()
            }
        }else{
            Toast.makeText(this,"Something went wrong. Try different image", Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Shows the spinner until the background write ends. On success the activity closes, so a
     * caller must not touch this screen afterwards.
     */
    fun setPhoneBackground(image:Bitmap){
        try {
            binding.progressBarCyclic.visibility = View.VISIBLE
            // setBitmap writes the wallpaper and can be slow, so it runs off the main thread. The
            // UI is updated and the activity finished back on the main thread. A failed write is
            // caught on that thread, hides the spinner and keeps the screen open.
            val th= Thread{
                @Suppress("DEPRECATION")
                val wallpaperManager = WallpaperManager.getInstance(applicationContext)
                try {
                    // The null crop hint uses the whole image, false turns off backup, and
                    // FLAG_SYSTEM sets only the home screen, not the lock screen.
                    wallpaperManager.setBitmap(image,null,false,WallpaperManager.FLAG_SYSTEM)
                } catch (e: IOException) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    runOnUiThread {
                        binding.progressBarCyclic.visibility = View.GONE
                        Toast.makeText(applicationContext,"Something went wrong. Try different image",Toast.LENGTH_SHORT).show()
                    }
                    // Returning here skips the success block, so the activity stays open after a
                    // failure.
                    return@Thread
                }
                runOnUiThread {
                    binding.progressBarCyclic.visibility = View.GONE
                    Toast.makeText(applicationContext,"Wallpaper changed",Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
            th.start()

        } catch (e: IOException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    fun downloadImage(){
        if (imageFile.isEmpty()){
            val displayMetrics = resources.displayMetrics
            // The bitmap matches the display, so a 1080 by 2400 screen gives a 1080 by 2400
            // ARGB_8888 bitmap, about 10 MB in memory.
            val defaultBitmap = Bitmap.createBitmap(displayMetrics.widthPixels, displayMetrics.heightPixels, Bitmap.Config.ARGB_8888)
            defaultBitmap.eraseColor(Color.BLACK)
            val saveImageToGallery = saveImageToGallery(defaultBitmap)
            Toast.makeText(this,if (saveImageToGallery!=null) "Image saved to Gallery" else "Failed to save image",Toast.LENGTH_SHORT).show()
        }else{
            val bitmap = BitmapFactory.decodeFile(imageFile)
            val saveImageToGallery = saveImageToGallery(bitmap)
            if (saveImageToGallery!=null){
                Toast.makeText(this,"Image saved to Gallery",Toast.LENGTH_SHORT).show()
            }else{
                Toast.makeText(this,"Failed to save image",Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun setWallpaper(){
        // The path is saved even when empty, and the stored value is then read back into the
        // adapter.
        sharedPreferencesHelper.setBackgrouundImageFile(imageFile)
        adapter.setBackgroundImageFile(sharedPreferencesHelper.getBackgroundImageFile())
        if (imageFile.isNotEmpty()) {
            val bitmap = BitmapFactory.decodeFile(imageFile)
            setPhoneBackground(bitmap)
        } else {
            // No image selected: use a plain black screen-sized wallpaper.
            val displayMetrics = resources.displayMetrics
            val defaultBitmap = Bitmap.createBitmap(displayMetrics.widthPixels, displayMetrics.heightPixels, Bitmap.Config.ARGB_8888)
            defaultBitmap.eraseColor(Color.BLACK)
            setPhoneBackground(defaultBitmap)
        }
    }

    /**
     * Matches wallpapers to files by exact file name, and drops any wallpaper with no matching
     * file. For example, with saved wallpapers a and b and files [b], only b is shown. The work
     * runs through runOnUiThread because it changes adapters and views.
     */
    override fun showAllCachedWallpapers(filesList: List<File>) {
        runOnUiThread {
            val allWallpapers = sharedPreferencesHelper.getWallpaperList()
            val processedList = mutableListOf<Pair<WallpaperModel, File>>()

            for (wallpaper in allWallpapers) {
                val localFile = filesList.firstOrNull { it.name == wallpaper.name }
                if (localFile != null) {
                    processedList.add(wallpaper to localFile)
                }
            }

            adapter.wallpaperData = processedList
            refreshedWallData = processedList
            adapter.notifyDataSetChanged()
            val categories = mutableListOf("All")
            // Categories keep first-seen order without repeats, so Nature, City, Nature gives
            // "All", "Nature", "City", "My Photos".
            categories.addAll(allWallpapers.map{it.category}.distinct())
            categories.add("My Photos")
            wallCategoriesAdapter.setCategories(categories)
            wallCategoriesAdapter.notifyDataSetChanged()

        }
    }

    /**
     * Resets selectedItem to 0 and selectedCategory to "All", so a later instance starts from the
     * first item and the full list.
     */
    override fun onDestroy() {
        super.onDestroy()
        selectedItem = 0
        selectedCategory = "All"
    }

}
