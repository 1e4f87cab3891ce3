/*
 * Carries the result of a finished pending payment: its product, an error status or null, and
 * analytics info.
 */
package com.talnemex.v3.entities.payments.pendings

import com.talnemex.analytics.PaymentInfo
import by.a1.common.payments.products.ProductIdentity
import by.a1.common.payments.PaymentStatus

class CompletedPending(val productId: ProductIdentity, val withError: PaymentStatus.Error?, val analyticInfo: PaymentInfo?)
