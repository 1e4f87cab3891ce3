/*
 * Outcome of a finished pending purchase: its product, optional error and optional analytics info.
 */
package by.a1.common.payments.pendings

import by.a1.common.features.analytics.PaymentInfo
import by.a1.common.payments.PaymentStatus
import by.a1.common.payments.products.ProductIdentity

class CompletedPending(
    val productId: ProductIdentity,
    val error: PaymentStatus.Error?,
    val info: PaymentInfo?
)
