/*
 * Serializable record of one purchase for AnalyticsManager.logPayment, with value counted in
 * hundredths of the currency unit.
 */
package by.a1.common.features.analytics

import androidx.compose.runtime.internal.StabilityInferred

import java.io.Serializable

@StabilityInferred(parameters = 0)
data class PaymentInfo(
    var orderId: String?,
    val productId: String,
    val title: String,
    val value: Long,
    val currency: String?,
    val category: String?
) : Serializable
