/*
 * Shared base for payment methods completed through a separate URL; it adds no members of its own.
 */
package com.talnemex.v3.items.payments

import com.talnemex.v3.items.Price

abstract class IndirectPaymentMethodItem(type: String, price: Price) : PaymentMethodItem(type = type, price = price)
