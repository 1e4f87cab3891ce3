/*
 * Billing terms of a phase: a type, a base price and optional per-method prices.
 */
package com.talnemex.v3.dto.subscriptions

class BillingDto(
    val type: String,
    val price: MoneyDto,
    val prices: List<BillingPriceDto>?
)
