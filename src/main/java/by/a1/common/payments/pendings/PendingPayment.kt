/*
 * One awaiting payment; both managers keep a null paymentId pending without querying.
 */
package by.a1.common.payments.pendings

import by.a1.common.features.analytics.PaymentInfo
import by.a1.common.payments.products.ProductIdentity

class PendingPayment(
    val planId: String,
    val productId: ProductIdentity,
    val paymentId: String? = null,
    val info: PaymentInfo?
)
