package com.app.flowlauncher

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.app.flowlauncher.homeScreen.HomeActivity
import com.app.flowlauncher.TestSupport.settle
import com.app.flowlauncher.TestSupport.startNext
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start: a new user opens the launcher, goes through onboarding and the permission screen
 * (granting as in the system screens) and lands on the home page. Saves target/screens/<n>.png for
 * each screen and prints its texts. Not part of the suite: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        TestSupport.newProcess()
        TestSupport.installPhoneApps()

        val launcher = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val onboarding = startNext(launcher).get()
        show(onboarding, "1-onboarding")

        onboarding.findViewById<View>(R.id.next_btn).performClick()
        val permissionsController = startNext(startNext(onboarding).get())
        val permissions = permissionsController.get()
        show(permissions, "2-permissions")

        permissions.findViewById<View>(R.id.calender_allow_text).performClick()
        permissions.findViewById<View>(R.id.allow_text_usage).performClick()
        TestSupport.grantCalendarAndUsage()
        shadowOf(permissions).clearNextStartedActivities()
        permissionsController.pause().resume()

        val home = startNext(permissions).get()
        assertTrue(home is HomeActivity)
        show(home, "3-home")
    }

    private fun show(activity: Activity, name: String) {
        settle(1000)
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(0xFF2F4858.toInt()) // the wallpaper behind a transparent window
        root.draw(canvas)
        val out = File(System.getProperty("screens.dir", "target/screens"), "$name.png")
        out.parentFile!!.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== $name (${activity.javaClass.simpleName}) -> ${out.path}")
        TestSupport.visibleTexts(root).forEach { println("   $it") }
    }
}
