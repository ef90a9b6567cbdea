/*
 * Walks through setting up and using the passcode-protected hidden apps feature across its
 * activities. The @Before step marks the user as premium through a cached RevenueCat CustomerInfo
 * with an active premium entitlement and installs the phone apps. Each test enters through the
 * customisation screen and then follows each started activity with startNext. The first test sets
 * a passcode and recovery answer, hides one app and checks the drawer. The second test stores a
 * passcode up front and checks both the passcode entry and the recovery question route.
 */
package com.app.flowlauncher.hideApps

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.app.flowlauncher.Customization.CustomizationActivity
import com.app.flowlauncher.R
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.TestSupport
import com.app.flowlauncher.TestSupport.settle
import com.app.flowlauncher.TestSupport.startNext
import com.app.flowlauncher.TestSupport.visibleTexts
import com.app.flowlauncher.homeScreen.HomeActivity
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.Purchases
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 11: the passcode flow, the hidden-apps list and the picker; hidden apps leave the drawer. */
@RunWith(RobolectricTestRunner::class)
class HideAppsFlowTest {

    @Before
    fun paidUserWithApps() {
        TestSupport.returningUser()
        TestSupport.installPhoneApps()
        Purchases.sharedInstance.cachedCustomerInfo = CustomerInfo(mapOf("premium" to EntitlementInfo(true)))
    }

    /** Opens the hidden apps from the customisation screen. */
    private fun openHiddenApps(): Activity {
        val screen = Robolectric.buildActivity(CustomizationActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.hidden_apps_tv).performClick()
        return startNext(screen).get()
    }

    /**
     * Appends one digit at a time, so the pin view sees each keystroke as a user would type it.
     */
    private fun Activity.typePasscode(digits: String) =
        digits.forEach { findViewById<EditText>(R.id.choose_privacy_pin_view).append(it.toString()) }

    private fun Activity.rowShowing(recycler: Int, label: String): View {
        val list = findViewById<RecyclerView>(recycler)
        // Takes the first laid-out row whose visible texts include the label; first throws if no
        // row matches.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { label in visibleTexts(it) }
    }

    private fun drawerTexts(home: Activity): List<String> {
        // Page 1 of the vertical pager is the app drawer.
        home.findViewById<ViewPager2>(R.id.vertical_view_pager).setCurrentItem(1, false)
        settle()
        return visibleTexts(home.findViewById(R.id.recycler_view))
    }

    @Test
    fun appHiddenThroughThePasscodeFlowLeavesTheDrawerAndOpensFromTheList() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        settle()
        assertTrue("Maps" in drawerTexts(home))

        val choose = openHiddenApps()
        choose.typePasscode("1234")
        // A second entry that differs from the first is refused, and the choice restarts.
        choose.typePasscode("5678")
        assertTrue("Passcodes did not match, try again" in visibleTexts(choose.window.decorView))
        choose.typePasscode("1234")
        choose.typePasscode("1234")
        // Two matching entries lead on to the recovery question screen.
        val question = startNext(choose).get()
        question.findViewById<EditText>(R.id.recovery_question_answer).setText("Rex")
        question.findViewById<View>(R.id.save_button).performClick()
        val prefs = SharedPreferencesHelper(question)
        // The question was never changed, so the default one is stored along with the passcode as
        // an Int.
        assertEquals(listOf<Any>(1234, "What was the name of your first pet?", "Rex"),
            listOf(prefs.privacyPasscode, prefs.recoveryQuestion, prefs.recoveryAnswer))

        val listController = startNext(question)
        val list = listController.get()
        assertTrue(list.findViewById<View>(R.id.hidden_apps_placeholder).isShown)
        list.findViewById<View>(R.id.add_hidden_apps_btn).performClick()
        val pickerController = startNext(list)
        val picker = pickerController.get()
        settle()
        // Music is tapped twice and ends unselected, so only Maps is saved as hidden.
        for (label in listOf("Maps", "Music", "Music")) {
            picker.rowShowing(R.id.select_hidden_apps_recycler, label).performClick()
            settle(50)
        }
        val checkbox = picker.rowShowing(R.id.select_hidden_apps_recycler, "Maps").findViewById<ImageView>(R.id.checkbox_icon)
        assertEquals(R.drawable.ic_check_box_selected, shadowOf(checkbox.drawable).createdFromResId)
        assertEquals(listOf("com.example.maps"), prefs.hiddenApps.map { it.activityInfoPackageName })
        // Closing the picker and resuming the list makes the list reload the saved hidden apps.
        pickerController.pause().stop().destroy()
        listController.pause().resume()
        settle()

        assertFalse(list.findViewById<View>(R.id.hidden_apps_placeholder).isShown)
        list.rowShowing(R.id.hidden_apps_recycler_view, "Maps").performClick()
        // Tapping a hidden app's row launches its main activity.
        assertEquals("com.example.maps.MainActivity", shadowOf(list).nextStartedActivity.component!!.className)
        val drawer = drawerTexts(home)
        assertTrue("Music" in drawer)
        assertFalse("Maps" in drawer)
    }

    @Test
    fun wrongPasscodeIsRefusedAndTheRecoveryAnswerLetsTheUserIn() {
        val prefs = SharedPreferencesHelper(TestSupport.app)
        prefs.setPrivacyPasscode(1234)
        prefs.setRecoveryQuestion("In which city were you born?")
        prefs.setRecoveryAnswer("Lisbon")
        val hiddenApps = HideAppsMainActivity::class.java.name

        val entry = openHiddenApps()
        entry.typePasscode("9999")
        assertTrue(entry.findViewById<View>(R.id.wrong_passcode_tv).isShown)
        assertNull(shadowOf(entry).nextStartedActivity)
        // The stored passcode lets the user in straight away.
        entry.typePasscode("1234")
        assertEquals(hiddenApps, shadowOf(entry).nextStartedActivity.component!!.className)

        val forgot = openHiddenApps()
        forgot.findViewById<View>(R.id.forgot_passcode).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue("In which city were you born?" in visibleTexts(dialog.window!!.decorView))
        val answer = dialog.findViewById<EditText>(R.id.answer_security_question)!!
        answer.setText("Porto")
        dialog.findViewById<View>(R.id.continue_btn)!!.performClick()
        assertTrue(dialog.findViewById<View>(R.id.wrong_answer_tv)!!.isShown)
        assertNull(shadowOf(forgot).nextStartedActivity)
        // The answer is accepted regardless of case and surrounding spaces.
        answer.setText(" lisbon ")
        dialog.findViewById<View>(R.id.continue_btn)!!.performClick()
        assertEquals(hiddenApps, shadowOf(forgot).nextStartedActivity.component!!.className)
    }
}
