// Stand-in for the RevenueCat billing SDK (no registry here serves it; it always answers unpaid): a customer and
// their entitlements. Main code only ever sees a customer without an active entitlement.
package com.revenuecat.purchases

class CustomerInfo(val entitlements: Map<String, EntitlementInfo>)

class EntitlementInfo(val isActive: Boolean)
