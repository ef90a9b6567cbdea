// Stand-in for the RevenueCat billing SDK (no registry here serves it; it always answers unpaid): the offerings
// read from the stand-in's offerings.json.
package com.revenuecat.purchases

import java.util.Locale

class Offerings(val current: Offering?)

class Offering(val identifier: String, val metadata: Map<String, Any>, val availablePackages: List<Package>) {
    fun getMetadataString(key: String, default: String): String = metadata[key] as? String ?: default

    fun getPackage(identifier: String): Package = availablePackages.first { it.identifier == identifier }
}

class Package(val identifier: String, val packageType: PackageType, val product: StoreProduct)

enum class PackageType { MONTHLY, ANNUAL, LIFETIME }

class StoreProduct(val price: Price, private val pricePerMonth: String?) {
    fun formattedPricePerMonth(locale: Locale = Locale.getDefault()): String? = pricePerMonth
}

class Price(val formatted: String)
