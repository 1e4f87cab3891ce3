package com.talnemex.v3.entities.payments.pendings

import com.talnemex.analytics.PaymentInfo
import com.talnemex.v3.entities.payments.ProductIdentity
import com.talnemex.v3.items.PaymentStatus

/**
 * A null withError means the payment finished with some non-error status.
 */
class CompletedPending(val productId: ProductIdentity, val withError: PaymentStatus.Error?, val analyticInfo: PaymentInfo?)
