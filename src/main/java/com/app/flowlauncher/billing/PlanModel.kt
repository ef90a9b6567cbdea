package com.app.flowlauncher.billing

/**
 * One paywall plan: the offering's "plans" metadata (id, title, description, tag) with the price
 * and price break-up of the package it names.
 */
data class PlanModel(
    val id: String,
    val planTitle: String,
    val planDesc: String,
    val price: String,
    val priceBreakUp: String,
    val planTag: String
)
