/*
 * Holds plans with an optional selected id under a fixed id; out T lets subtype plan lists pass as
 * supertype ones.
 */
package com.talnemex.smartphone.screens.productDetails

import com.talnemex.difflist.WithId
import com.talnemex.v3.items.PaymentPlan

data class PlansListItem<out T : PaymentPlan>(
    val plans: List<T>,
    val selectedId: String?
) : WithId {
    override val id: String = "PlansListItem"
}
