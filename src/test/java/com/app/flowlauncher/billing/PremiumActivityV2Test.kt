/*
 * Robolectric tests of the premium paywall, PremiumActivityV2. Before each test, offerings.json is
 * written to the app's files directory with three plans and three packages. Tests that need flags
 * write remote_config.json and fetch and activate it before open starts the screen. The tests
 * cover plan texts, purchase and restore results, links, trial wording per chosen plan and a
 * discount countdown that survives closing the screen.
 */
package com.app.flowlauncher.billing

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.flowlauncher.R
import com.app.flowlauncher.TestSupport
import com.app.flowlauncher.TestSupport.app
import com.app.flowlauncher.TestSupport.startNext
import com.app.flowlauncher.TestSupport.visibleTexts
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PremiumActivityV2Test {
    @Before
    fun offerings() {
        TestSupport.newProcess()
        // Two small builders give JSON objects for a plan and a package, so the offerings text
        // below stays short.
        val plan = { id: String, title: String, tag: String -> """{"id": "$id", "planTitle": "$title", "planDesc": "$title plan", "planTag": "$tag"}""" }
        val pkg = { id: String, type: String, price: String, perMonth: String -> """{"identifier": "$id", "packageType": "$type", "price": "$price", "pricePerMonth": "$perMonth"}""" }
        // Plans are listed annual, monthly, lifetime, but packages monthly, annual, lifetime. The
        // expected texts show plans in plan order, and "Best value" and the per-month line only
        // where those values are not empty.
        File(app.filesDir, "offerings.json").writeText("""{"current": {"identifier": "default",
            "metadata": {"title": "Go Premium", "desc": "Everything unlocked", "showTrialDetails": "true",
              "plans": [${plan("annual", "Yearly", "Best value")}, ${plan("monthly", "Monthly", "")}, ${plan("lifetime", "Lifetime", "")}]},
            "packages": [${pkg("monthly", "MONTHLY", "$4.99", "")}, ${pkg("annual", "ANNUAL", "$29.99", "$2.50")}, ${pkg("lifetime", "LIFETIME", "$79.99", "")}]}}""")
    }

    /** Remote Config's server holds [json], fetched and activated as the home page does at start. */
    private fun remoteConfig(json: String) {
        File(app.filesDir, "remote_config.json").writeText(json)
        // Must run before open, so the screen reads the new flags when it starts.
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
    }

    private fun open(): ActivityController<PremiumActivityV2> {
        // The "source" extra is "home" here, unlike "settings" when the paywall is opened from
        // settings.
        val controller = Robolectric.buildActivity(PremiumActivityV2::class.java,
            Intent(app, PremiumActivityV2::class.java).putExtra("source", "home")).setup()
        // Fifty milliseconds of looper time lets work posted during startup run before the test
        // reads views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        return controller
    }

    private fun PremiumActivityV2.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The !! throws if the plan at that adapter position is not laid out.
     */
    private fun PremiumActivityV2.plan(position: Int): View =
        findViewById<RecyclerView>(R.id.plans_recycler).findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun plansPurchaseRestoreAndLinks() {
        remoteConfig("""{"show_twitter": true}""")
        val paywall = open().get()
        assertEquals("Go Premium", paywall.text(R.id.title_tv))
        // The price suffix follows the package type: "$29.99/Yr" for ANNUAL, "$4.99/Mo" for
        // MONTHLY, and no suffix for LIFETIME.
        assertEquals(listOf("Yearly", "Best value", "Yearly plan", "$29.99/Yr", "($2.50/month)",
            "Monthly", "Monthly plan", "$4.99/Mo", "Lifetime", "Lifetime plan", "$79.99"),
            visibleTexts(paywall.findViewById(R.id.plans_recycler)))

        paywall.findViewById<View>(R.id.unlock_premium_now).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // In this test setup the purchase attempt ends in BillingIssueDialog, and the loader is
        // expected hidden again afterwards.
        assertTrue(paywall.supportFragmentManager.findFragmentByTag("BillingIssueDialog") is BillingIssueDialog)
        assertEquals(View.GONE, paywall.findViewById<View>(R.id.loader_layout).visibility)

        paywall.findViewById<View>(R.id.restore_purchase).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Restore finds no purchase here, so a toast reports it and the loader is hidden.
        assertEquals("You don't have any purchase History", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, paywall.findViewById<View>(R.id.loader_layout).visibility)

        paywall.findViewById<View>(R.id.faq_container).performClick()
        assertEquals("https://faq.example/faqs", shadowOf(paywall).nextStartedActivity.dataString)
        paywall.findViewById<View>(R.id.follow_me_text).performClick()
        // show_twitter was set true above, and tapping the follow text is expected to send an
        // ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(paywall).nextStartedActivity.action)
    }

    @Test
    fun annualPlanWithTrialOffersItForFree() {
        val paywall = open().get()
        // The first package (monthly) is chosen until the user taps a plan.
        assertEquals("Unlock Premium Now", paywall.text(R.id.unlock_premium_now))
        assertEquals(View.GONE, paywall.findViewById<View>(R.id.see_how_trial_works).visibility)

        // Position 0 is the Yearly plan, the annual package; with showTrialDetails set, it changes
        // the button to the free wording and shows the trial link.
        paywall.plan(0).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertEquals("Unlock Premium for Free", paywall.text(R.id.unlock_premium_now))
        paywall.findViewById<View>(R.id.see_how_trial_works).performClick()
        // startNext consumes the intent that the trial link started.
        val trial = startNext(paywall).get()
        assertTrue(visibleTexts(trial.window.decorView).contains("How your free trial works"))

        // Position 2 is Lifetime, which brings back the regular button text and hides the trial
        // link.
        paywall.plan(2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Unlock Premium Now", paywall.text(R.id.unlock_premium_now))
        assertEquals(View.GONE, paywall.findViewById<View>(R.id.see_how_trial_works).visibility)
    }

    @Test
    @Config(instrumentedPackages = ["com.app.flowlauncher.billing"]) // its clock is the test's clock
    fun discountCountdownCarriesOverAClosedScreen() {
        remoteConfig("""{"show_discount": true}""")
        val looper = shadowOf(Looper.getMainLooper())
        val first = open()
        // Reads the countdown as hours and minutes joined by a colon.
        val timer = { p: PremiumActivityV2 ->
            listOf(R.id.paywall_timer_hr, R.id.paywall_timer_minute).joinToString(":") { p.text(it) }
        }
        looper.idleFor(Duration.ofSeconds(5))
        assertEquals("23:59", timer(first.get()))

        // Another screen on top: the countdown waits for the paywall.
        first.pause()
        looper.idleFor(Duration.ofMinutes(1))
        first.resume()
        looper.idle()
        // The minute spent paused is not taken off: the display still reads 23:59.
        assertEquals("23:59", timer(first.get()))

        // Closed for an hour: the discount ran on meanwhile.
        first.pause().stop().destroy()
        looper.idleFor(Duration.ofHours(1))
        val second = open().get()
        // The hour spent closed is taken off: 23:59 becomes 22:59 in a new activity instance, so
        // the countdown does not depend on the first screen staying alive.
        assertEquals("22:59", timer(second))
        assertEquals(View.VISIBLE, second.findViewById<View>(R.id.paywall_timer_view).visibility)
    }
}
