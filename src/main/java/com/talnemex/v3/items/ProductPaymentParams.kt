/*
 * Carries one product payment's chosen plan, promo, method and confirmation flags, and every flag
 * starts false.
 */
package com.talnemex.v3.items

import by.a1.common.payments.products.items.PromoCodeItem
import com.talnemex.v3.items.payments.PaymentMethodItem

/**
 * Omitting plan takes product.productPlans.bestPlan, which may be null.
 */
data class ProductPaymentParams(
    val product: ProductItem,
    val plan: PaymentPlan.SubscriptionPlan? = product.productPlans.bestPlan,
    val promo: PromoCodeItem? = null,
    val conflictsAccepted: Boolean = false,
    val warningShown: Boolean = false,
    val detailsShown: Boolean = false,
    val paymentMethod: PaymentMethodItem? = null,
    val pinValidated: Boolean = false
)
