/*
 * Shows a premium paywall that lists RevenueCat purchase plans, lets the user buy or restore
 * premium, and runs a discount countdown controlled by Remote Config. onCreate fetches the current
 * offering, builds the plan list from the offering's "plans" metadata and keeps the chosen Package
 * in selectedPackage, which the unlock button then passes to purchaseWith. Tapping a plan in the
 * adapter fetches offerings again and swaps selectedPackage and the trial text. The countdown's
 * remaining time and the wall-clock time of the last pause are saved in SharedPreferencesHelper in
 * onPause and onDestroy, and onCreate reads them back and subtracts the time spent away.
 */
package com.app.flowlauncher.billing

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.net.toUri

import com.app.flowlauncher.BaseActivity
import com.app.flowlauncher.R
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.databinding.ActivityPremiumV2Binding
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesErrorCode
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.purchaseWith
import com.revenuecat.purchases.restorePurchasesWith

import javax.inject.Inject

import org.json.JSONObject

class PremiumActivityV2 : BaseActivity() {
    private lateinit var binding: ActivityPremiumV2Binding
    /**
     * Set asynchronously by the offerings callbacks, so it stays uninitialized until the first
     * offering arrives or a plan is tapped.
     */
    private lateinit var selectedPackage: Package

    /**
     * Replaced on every startCountDown call; the old instance is cancelled first so that only one
     * timer ticks.
     */
    private lateinit var timer: CountDownTimer
    /**
     * Remaining discount time, refreshed on every tick so that it can be saved when the activity
     * pauses or is destroyed.
     */
    private var timeLeftInMillis: Long = 0
    /**
     * Wall-clock time from System.currentTimeMillis() taken at the last save; 0 means no earlier
     * save exists, and then no elapsed time is subtracted.
     */
    private var timerPausedTimeMillis: Long = 0

    private val countdownInterval = 1000L // 1 second

    @Inject
    lateinit var sharedPreferencesHelper: SharedPreferencesHelper

    /**
     * Reads the "show_discount" Remote Config flag; if reading throws, the exception goes to
     * Crashlytics and the timer is shown by default.
     */
    private fun checkForDiscount(): Boolean {
        return try {
            FirebaseRemoteConfig.getInstance().getBoolean("show_discount")
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            true
        }
    }

    /**
     * Same pattern for "show_twitter", but the follow link stays hidden when Remote Config fails.
     */
    private fun checkForFollowBtn(): Boolean {
        return try {
            FirebaseRemoteConfig.getInstance().getBoolean("show_twitter")
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            false
        }
    }

    /**
     * Appends a period suffix to the store-formatted price, for example a monthly price of 4.99
     * becomes "4.99/Mo" and an annual one "…/Yr"; lifetime and any other type show the bare price.
     */
    private fun getFormattedPrice(packageObject: Package): String {
        return when (packageObject.packageType) {
            PackageType.MONTHLY -> packageObject.product.price.formatted + "/Mo"
            PackageType.ANNUAL -> packageObject.product.price.formatted + "/Yr"
            PackageType.LIFETIME -> packageObject.product.price.formatted
            else -> packageObject.product.price.formatted
        }
    }

    /**
     * Only annual packages get a per-month hint, such as "(x/month)" built from
     * formattedPricePerMonth(); every other type returns an empty string so the adapter can show
     * nothing.
     */
    private fun getPriceBreakUp(packageObject: Package): String {
        return when (packageObject.packageType) {
            PackageType.ANNUAL -> "(${packageObject.product.formattedPricePerMonth()}/month)"
            else -> ""
        }
    }

    /**
     * Used only for purchase diagnostics: it is true when the Play Store app exists and is
     * enabled, and false when the package lookup throws NameNotFoundException.
     */
    @Suppress("DEPRECATION")
    private fun isPlayStoreInstalled(packageManager: PackageManager): Boolean {
        return try {
            val info = packageManager.getApplicationInfo("com.android.vending", 0)
            info.enabled
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Shows the loader, then asks RevenueCat to restore; the result depends only on whether the
     * "premium" entitlement is active afterwards. The activity closes on success and stays open
     * with a toast otherwise.
     */
    private fun restorePurchase() {
        binding.loaderLayout.visibility = View.VISIBLE
        val context = this
        Purchases.sharedInstance.restorePurchasesWith { customerInfo ->
            if (customerInfo.entitlements["premium"]?.isActive == true) {
                Toast.makeText(context, "Congrats! You have restored your purchase", Toast.LENGTH_LONG).show()
                binding.loaderLayout.visibility = View.GONE

                finish()

            } else {
                binding.loaderLayout.visibility = View.GONE
                Toast.makeText(context, "You don't have any purchase History", Toast.LENGTH_LONG).show()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPremiumV2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        // The caller's "source" extra (empty when missing) is attached to every analytics event on
        // this screen.
        val source = intent.getStringExtra("source") ?: ""

        mixpanel.track("Pricing Opened", JSONObject().apply {
            put("source", source)
        });

        // Restores the countdown state saved by saveTimerToPreferences; the discount block at the
        // end of onCreate adjusts it for time elapsed.
        timeLeftInMillis = sharedPreferencesHelper.getDiscountTimeLeftMillis()
        timerPausedTimeMillis = sharedPreferencesHelper.getDiscountTimerPausedTimeMillis()

        // The same list instance is filled later by the offerings callback, which then hands it to
        // the adapter.
        val list = arrayListOf<PlanModel>()
        val context = this
        // Each plan tap fetches offerings again, with errors ignored, and resolves planId to a
        // Package in the current offering; the trial hint and the "for Free" label appear only for
        // an annual package when the offering metadata sets showTrialDetails to the string "true".
        val adapter = PaymentPlanAdapter(list) { planId ->
            Purchases.sharedInstance.getOfferingsWith({}, { offerings ->
                val current = offerings.current
                if (current != null) {
                    selectedPackage = current.getPackage(planId)
                    val trailEnabled = current.getMetadataString("showTrialDetails", "false")
                    if (selectedPackage.packageType == PackageType.ANNUAL && trailEnabled == "true") {
                        binding.seeHowTrialWorks.visibility = View.VISIBLE
                        binding.unlockPremiumNow.text = "Unlock Premium for Free"
                    } else {
                        binding.seeHowTrialWorks.visibility = View.GONE
                        binding.unlockPremiumNow.text = "Unlock Premium Now"
                    }
                }
            })
        }

        // Only logs whether billing is possible on this device; nothing on the screen depends on
        // the answer.
        Purchases.canMakePayments(this) { makePayments ->
            mixpanel.track("Can make Payment", JSONObject().apply {
                put("value", makePayments)
            })
        }

        // Offering errors are logged to analytics and Crashlytics, and the screen then keeps its
        // layout defaults with an empty plan list.
        Purchases.sharedInstance.getOfferingsWith({ error ->
            mixpanel.track("Offerings Error", JSONObject().apply {
                put("error", error.toString())
            })
            FirebaseCrashlytics.getInstance().recordException(Throwable(error.underlyingErrorMessage))
        }, { offerings ->
            val offering = offerings.current
            if (offering != null) {
                val trailEnabled = offering.getMetadataString("showTrialDetails", "false")

                // The first available package is the default selection until the user taps a plan,
                // and the trial UI is set from it with the same rule as in the tap handler.
                selectedPackage = offering.availablePackages[0]
                binding.seeHowTrialWorks.visibility = if (selectedPackage.packageType == PackageType.ANNUAL && trailEnabled == "true") {
                    View.VISIBLE
                } else View.GONE

                binding.unlockPremiumNow.text = if (selectedPackage.packageType == PackageType.ANNUAL && trailEnabled == "true") {
                    "Unlock Premium for Free"
                } else {
                    "Unlock Premium Now"
                }

                // Title and description come from offering metadata, with built-in fallbacks when
                // the keys are absent.
                val title = offering.getMetadataString("title", "Find Your Focus and Productivity with Premium")
                val desc = offering.getMetadataString("desc", "Unlock full customisation and upcoming productivity features")

                binding.titleTv.text = title
                binding.descTv.text = desc
                binding.titleTv.setOnClickListener {
                    startActivity(Intent(this, TrialWorkingActivity::class.java))
                }


                // "plans" is expected to be a list of string maps; each entry's "id" must name a
                // package in this offering, and its title, description and optional "planTag"
                // (defaulting to "") go into the PlanModel next to prices derived from that
                // package.
                val plans = offering.metadata["plans"]

                for (item in plans as List<Map<String, String>>) {
                    val id = item["id"].toString()
                    val packageObj = offering.getPackage(id)
                    val planModel = PlanModel(id, item["planTitle"].toString(), item["planDesc"].toString(), getFormattedPrice(packageObj), getPriceBreakUp(packageObj), item["planTag"] ?: "")
                    list.add(planModel)
                }
                adapter.setList(list)
                adapter.notifyDataSetChanged()
            }
        })

        // Both recyclers share one adapter, so they always show the same plans.
        binding.plansRecycler.adapter = adapter
        binding.plansRecycler2.adapter = adapter
        binding.crossIv.setOnClickListener { finish() }

        binding.clickToSeeFeedbacks.setOnClickListener {
            mixpanel.track("More Feedback Clicked", JSONObject().apply {
                put("source", source)
            })
            startActivity(Intent(Intent.ACTION_VIEW, "https://social.example/app-account".toUri()))
        }

        // Starts the purchase with whatever selectedPackage currently holds. If it was never set,
        // reading it throws before purchaseWith runs and the catch block below handles it.
        binding.unlockPremiumNow.setOnClickListener {
            mixpanel.track("Unlock Premium Clicked", JSONObject().apply {
                put("source", source)
            })
            binding.loaderLayout.visibility = View.VISIBLE
            try {
                // The first lambda handles errors and cancellation, and the second handles
                // completion.
                Purchases.sharedInstance.purchaseWith(PurchaseParams.Builder(this, selectedPackage).build(), { error, userCancelled ->
                    binding.loaderLayout.visibility = View.GONE

                    // Device diagnostics are collected so that failed purchases can be told apart
                    // by Play Store and Play Services state in analytics.
                    val isPackageSelected = ::selectedPackage.isInitialized
                    val isPlayStoreInstalled = isPlayStoreInstalled(packageManager)
                    val isGoogleServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(applicationContext) == ConnectionResult.SUCCESS

                    FirebaseCrashlytics.getInstance().recordException(Throwable(error.message))
                    mixpanel.track("Purchase", JSONObject().apply {
                        put("status", if (userCancelled) "user cancelled" else "failed")
                        put("error", error.message.toString())
                        put("isGoogleServicesAvailable", isGoogleServicesAvailable)
                        put("isPlayStoreInstalled", isPlayStoreInstalled)
                        put("selectedPackage", isPackageSelected)
                        put("source", source)
                    })

                    // A non-cancelled failure whose message matches PurchaseNotAllowedError's
                    // description opens the billing-issue dialog; every other failure only hides
                    // the loader and logs.
                    if (!userCancelled && error.message == PurchasesErrorCode.PurchaseNotAllowedError.description) {
                        BillingIssueDialog.newInstance().show(supportFragmentManager, "BillingIssueDialog")
                        return@purchaseWith
                    }

                }, { _, customerInfo ->
                    if (customerInfo.entitlements["premium"]?.isActive == true) {
                        Toast.makeText(context, "Congrats! You are now a premium member", Toast.LENGTH_SHORT).show()
                        mixpanel.track("Purchase", JSONObject().apply {
                            put("status", "success")
                            put("source", source)
                        })

                        sendRatingNotification()

                        binding.loaderLayout.visibility = View.GONE
                        startActivity(Intent(context, RatingScreen::class.java))
                        finish()
                    }
                })
            } catch (e: Exception) {
                // Reached when building the purchase params or starting the purchase throws, for
                // example with an unset selectedPackage; it logs the same diagnostics with status
                // "Crash" and shows the billing dialog.
                val isPackageSelected = ::selectedPackage.isInitialized
                val isPlayStoreInstalled = isPlayStoreInstalled(packageManager)
                val isGoogleServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(applicationContext) == ConnectionResult.SUCCESS

                mixpanel.track("Purchase", JSONObject().apply {
                    put("status", "Crash")
                    put("isGoogleServicesAvailable", isGoogleServicesAvailable)
                    put("isPlayStoreInstalled", isPlayStoreInstalled)
                    put("selectedPackage", isPackageSelected)
                    put("error", e.message.toString())
                    put("source", source)
                })
                binding.loaderLayout.visibility = View.GONE
                Toast.makeText(this, "Something went wrong. Please contact the developer", Toast.LENGTH_SHORT).show()
                BillingIssueDialog.newInstance().show(supportFragmentManager, "BillingIssueDialog")

                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }

        // The follow link's visibility is decided once, when the activity is created.
        binding.followMeText.visibility = if (checkForFollowBtn()) View.VISIBLE else View.GONE
        binding.followMeText.setOnClickListener {
            mixpanel.track("Follow me clicked", JSONObject().apply {
                put("source", source)
            })
            startActivity(Intent(Intent.ACTION_VIEW, "https://social.example/app-account".toUri()))
        }

        binding.faqContainer.setOnClickListener {
            mixpanel.track("FAQ clicked", JSONObject().apply {
                put("source", source)
            })

            startActivity(Intent(Intent.ACTION_VIEW, "https://faq.example/faqs".toUri()))
        }

        // Starts the restore first; the analytics event is sent at once, without waiting for the
        // result.
        binding.restorePurchase.setOnClickListener {
            restorePurchase()
            mixpanel.track("Restore Purchase cliked", JSONObject().apply {
                put("source", source)
            })
        }

        binding.seeHowTrialWorks.setOnClickListener {
            mixpanel.track("Trial clicked", JSONObject().apply {
                put("source", source)
            })
            startActivity(Intent(this, TrialWorkingActivity::class.java))
        }

        // Example: if 600,000 ms were left and the last save was 120,000 ms ago, the timer
        // restarts at 480,000 ms; after 700,000 ms away it is clamped to 0, and the timer then
        // finishes at once and hides itself.
        if (checkForDiscount()) {
            // Adjust timer based on how much time has passed since the Activity was paused
            if (timerPausedTimeMillis != 0L) {
                val elapsedTimeMillis = System.currentTimeMillis() - timerPausedTimeMillis
                timeLeftInMillis -= elapsedTimeMillis
                if (timeLeftInMillis < 0) timeLeftInMillis = 0
            }

            startCountDown()
        } else {
            // With the flag off, the timer view is hidden and no CountDownTimer is created.
            binding.paywallTimerView.root.visibility = View.GONE
        }
    }

    /**
     * Stores the remaining time together with the current wall-clock time, which onCreate uses as
     * the pause stamp to work out time spent away.
     */
    private fun saveTimerToPreferences() {
        sharedPreferencesHelper.setDiscountTimeLeftMillis(timeLeftInMillis)
        sharedPreferencesHelper.setDiscountTimerPausedTimeMillis(System.currentTimeMillis())
    }

    /**
     * Posts a notification that opens this app's Play Store page; the channel is created before
     * notify because Android 8+ drops notifications for channels that don't exist, and creating an
     * existing channel again changes nothing.
     */
    private fun sendRatingNotification() {
        try {
            val packageName = "com.app.flowlauncher"
            val playStoreIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
            // The PendingIntent starts the activity from outside this task, hence NEW_TASK;
            // FLAG_IMMUTABLE stops other apps from changing the intent.
            playStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            val pendingIntent = PendingIntent.getActivity(
                this,
                0,
                playStoreIntent,
                PendingIntent.FLAG_IMMUTABLE
            )

            val channelId = "premium_purchase_channel_id"
            val channelName = "Premium Purchase Channel"
            // A fixed id, so a later call replaces this notification instead of adding another.
            val notificationId = 1

            val largeIconBitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
            val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val builder = NotificationCompat.Builder(this, channelId)
                .setContentTitle("🎉 Congrats on buying Flow premium version")
                .setStyle(
                    NotificationCompat.BigTextStyle()
                        .bigText(
                            "I am Sam and I am a solo developer of this launcher. \n" +
                                    "Your recent purchase of the premium version means a lot to me. Please take a moment to rate us 5 stars in the Play Store with a nice comment which will motivate me and bring a smile to my face 😊"
                        )
                )
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setSound(soundUri)
                .setLargeIcon(largeIconBitmap)

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(channelId, channelName, importance)
            notificationManager.createNotificationChannel(channel)

            notificationManager.notify(notificationId, builder.build())
        } catch (e: Exception) {
            // Any failure while building or posting the notification sends the user back instead
            // of crashing the purchase-success path.
            onBackPressed()
        }
    }

    /**
     * onCreate and onResume both call this, so cancelling any existing timer first prevents two
     * timers from ticking at once.
     */
    private fun startCountDown() {
        if (::timer.isInitialized) timer.cancel()
        timer = object : CountDownTimer(timeLeftInMillis, countdownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                timeLeftInMillis = millisUntilFinished
                updateCountDownText()
            }

            // Hides the timer view once the countdown reaches zero.
            override fun onFinish() {
                binding.paywallTimerView.root.visibility = View.GONE
            }
        }.start()
    }

    @SuppressLint("DefaultLocale")
    private fun updateCountDownText() {
        // A zero or negative remainder hides the timer view rather than showing 00:00:00.
        if (timeLeftInMillis <= 0) {
            binding.paywallTimerView.root.visibility = View.GONE
            return
        }
        // Splits whole seconds into fields, for example 3,725,000 ms → 3725 s → 1 hour, 125 s left
        // → 2 minutes, and 3725 % 60 = 5 seconds, shown as "01", "02", "05".
        val hours = (timeLeftInMillis / 1000).toInt() / 3600
        val minutes = ((timeLeftInMillis / 1000) % 3600).toInt() / 60
        val seconds = (timeLeftInMillis / 1000).toInt() % 60

        val timeLeftFormatted = String.format("%02d:%02d:%02d", hours, minutes, seconds)
        binding.paywallTimerView.paywallTimerHr.text = String.format("%02d", hours)
        binding.paywallTimerView.paywallTimerMinute.text = String.format("%02d", minutes)
        binding.paywallTimerView.paywallTimerSec.text = String.format("%02d", seconds)
    }

    override fun onResume() {
        super.onResume()
        // Resumes from the in-memory timeLeftInMillis; only onCreate subtracts the time spent
        // away.
        if (checkForDiscount()) {
            startCountDown()
        }
    }

    /**
     * Saves on destroy whether or not the discount is on, so the stored pause stamp follows the
     * last time the screen was left.
     */
    override fun onDestroy() {
        super.onDestroy()
        saveTimerToPreferences()
    }

    /**
     * Saves and stops the timer only when the discount flag is on, which is the only case in which
     * onCreate or onResume started it.
     */
    override fun onPause() {
        super.onPause()
        if (checkForDiscount()) {
            // Save current time left and pause time
            saveTimerToPreferences()

            timer.cancel()
        }
    }
}
