package com.talnemex.v3.entities.payments.pendings

import com.talnemex.analytics.PaymentInfo
import com.talnemex.v3.entities.payments.ProductIdentity

class PendingPayment(val planId: String, val productId: ProductIdentity, val paymentId: String? = null, val analyticInfo: PaymentInfo?)
