/*
 * Holds one payment that is still awaiting confirmation, stored per product by the pending
 * managers.
 */
package com.talnemex.v3.entities.payments.pendings

import com.talnemex.analytics.PaymentInfo
import by.a1.common.payments.products.ProductIdentity

/**
 * paymentId defaults to null, as local payments store none, so the managers keep reporting
 * Pending.
 */
class PendingPayment(val planId: String, val productId: ProductIdentity, val paymentId: String? = null, val analyticInfo: PaymentInfo?)
