/*
 * Fetches the products that conflict with a plan and reduces them to their distinct, non-null
 * product names, keeping the order in which they first appear.
 */
package com.talnemex.features.products

import com.talnemex.api.ApiSubscriptions
import by.a1.common.payments.products.dtos.NestedProductDto
import dh.g_2

object PlanHelper {

    fun getConflictsForPlan(planId: String): g_2<List<String>> = ApiSubscriptions().getConflictingProducts(planId)
        .r { response: List<NestedProductDto> -> response.mapNotNull { it.product.name }.distinct() }
}
