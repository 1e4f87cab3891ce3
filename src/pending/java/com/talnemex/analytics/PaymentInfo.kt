/*
 * Serializable record of one payment: order, product, title, amount, currency and category.
 */
package com.talnemex.analytics

import java.io.Serializable

data class PaymentInfo(
    var orderId: String?,
    val productId: String,
    val title: String,
    val value: Long,
    val currency: String?,
    val category: String?
) : Serializable
