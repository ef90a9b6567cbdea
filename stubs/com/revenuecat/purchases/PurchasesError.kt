// Stand-in for the RevenueCat billing SDK (no registry here serves it; it always answers unpaid): its errors.
package com.revenuecat.purchases

enum class PurchasesErrorCode(val description: String) {
    PurchaseNotAllowedError("Purchasing is not allowed on this device or for this user."),
    ConfigurationError("The offerings could not be read from the store configuration.")
}

class PurchasesError(val code: PurchasesErrorCode, val underlyingErrorMessage: String? = null) {
    val message: String = code.description

    override fun toString() = "PurchasesError(code=$code, underlyingErrorMessage=$underlyingErrorMessage, message='$message')"
}
