/*
 * Serializable product key, either a subscription or a content purchase, compared by value.
 */
package com.talnemex.v3.entities.payments

import java.io.Serializable

sealed class ProductIdentity : Serializable {
    data class Subscription(val productId: String) : ProductIdentity()
    data class Purchase(val contentId: String) : ProductIdentity()
}
