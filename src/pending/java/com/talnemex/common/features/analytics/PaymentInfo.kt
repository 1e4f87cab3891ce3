/*
 * Holds the details of a single payment (order, product, title, amount, currency and category) and
 * can be serialized. Two instances are equal when all six fields match, and the hash is built from
 * those same fields. Because orderId can be reassigned, changing it alters both equality and hash
 * code.
 */
package com.talnemex.common.features.analytics

import java.io.Serializable

class PaymentInfo(
    var orderId: String?,
    val productId: String,
    val title: String,
    val value: Long,
    val currency: String?,
    val category: String?
) : Serializable {
    override fun toString(): String {
        return "PaymentInfo(orderId=$orderId, productId=$productId, title=$title, value=$value, currency=$currency, category=$category)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaymentInfo) return false

        // Each field is compared with ==, so two null values count as equal.
        if (orderId != other.orderId) return false
        if (productId != other.productId) return false
        if (title != other.title) return false
        if (value != other.value) return false
        if (currency != other.currency) return false
        if (category != other.category) return false

        return true
    }

    override fun hashCode(): Int {
        // orderId, currency and category may be null; Kotlin's hashCode on a null value returns 0.
        var result = orderId.hashCode()
        result = 31 * result + productId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + currency.hashCode()
        result = 31 * result + category.hashCode()
        return result
    }

}
