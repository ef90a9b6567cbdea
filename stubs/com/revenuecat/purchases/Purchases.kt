// Stand-in for the RevenueCat billing SDK (no registry here serves it). It always answers unpaid: purchases fail
// with PurchaseNotAllowedError, restores find no entitlement, and only test code may set a paid customer.
// Offerings come from its "server": the JSON file offerings.json in the app's files folder (none: onError).
// Callbacks run on the main thread.
package com.revenuecat.purchases

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

class Purchases private constructor(private val context: Context) {
    var cachedCustomerInfo: CustomerInfo? = CustomerInfo(emptyMap())

    internal fun onMain(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post { block() }
    }

    /** Reads {"current": {identifier, metadata, packages: [{identifier, packageType, price, pricePerMonth}]}}. */
    internal fun readOfferings(): Offerings {
        val server = JSONObject(File(context.filesDir, "offerings.json").readText())
        val current = server.optJSONObject("current") ?: return Offerings(null)
        val packages = current.getJSONArray("packages")
        @Suppress("UNCHECKED_CAST")
        return Offerings(Offering(
            current.getString("identifier"),
            toValue(current.optJSONObject("metadata") ?: JSONObject()) as Map<String, Any>,
            (0 until packages.length()).map { i ->
                val item = packages.getJSONObject(i)
                Package(
                    item.getString("identifier"),
                    PackageType.valueOf(item.getString("packageType")),
                    StoreProduct(Price(item.getString("price")), item.optString("pricePerMonth").ifEmpty { null })
                )
            }
        ))
    }

    private fun toValue(value: Any): Any = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { toValue(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { toValue(value.get(it)) }
        else -> value
    }

    companion object {
        lateinit var sharedInstance: Purchases
            private set

        fun configure(context: Context) {
            sharedInstance = Purchases(context.applicationContext)
        }

        /** No billing service is reachable here. */
        fun canMakePayments(context: Context, callback: (Boolean) -> Unit) {
            sharedInstance.onMain { callback(false) }
        }
    }
}

fun Purchases.getOfferingsWith(onError: (PurchasesError) -> Unit = {}, onSuccess: (Offerings) -> Unit) {
    onMain {
        val offerings = try {
            readOfferings()
        } catch (e: Exception) {
            onError(PurchasesError(PurchasesErrorCode.ConfigurationError, e.message))
            return@onMain
        }
        onSuccess(offerings)
    }
}

fun Purchases.purchaseWith(
    purchaseParams: PurchaseParams,
    onError: (error: PurchasesError, userCancelled: Boolean) -> Unit,
    onSuccess: (purchase: StoreTransaction?, customerInfo: CustomerInfo) -> Unit
) {
    onMain { onError(PurchasesError(PurchasesErrorCode.PurchaseNotAllowedError), false) }
}

fun Purchases.restorePurchasesWith(onError: (PurchasesError) -> Unit = {}, onSuccess: (CustomerInfo) -> Unit) {
    onMain { onSuccess(cachedCustomerInfo ?: CustomerInfo(emptyMap())) }
}

class PurchaseParams private constructor(val pkg: Package) {
    class Builder(private val activity: Activity, private val pkg: Package) {
        fun build() = PurchaseParams(pkg)
    }
}

class StoreTransaction
