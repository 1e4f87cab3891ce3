/*
 * Builds PlanDetails for a payment plan by fetching its payment methods and its conflicting
 * product names at the same time; under coroutineScope, a failure in either fetch cancels the
 * other and is rethrown.
 */
package com.talnemex.features.products

import com.talnemex.api.ApiSubscriptions
import com.talnemex.kotlin.extensions.rx.await
import com.talnemex.v3.entities.payments.PaymentMethodsManager
import com.talnemex.v3.items.PaymentPlan
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

object GetPlanDetails {
    suspend fun get(plan: PaymentPlan): PlanDetails = coroutineScope {
        val methods = async { PaymentMethodsManager.getMethods(plan).await() }
        val conflictProductNames = async {
            // Only subscription plans query conflicts, and within those, unnamed products are
            // skipped and repeated names are kept once.
            if (plan !is PaymentPlan.SubscriptionPlan) emptyList()
            else ApiSubscriptions()
                .getConflictPlans(plan.id)
                .map { dtos ->
                    dtos.mapNotNull { it.product.name }.distinct()
                }.await()
        }
        PlanDetails(
            planId = plan.id,
            paymentMethods = methods.await(),
            conflictNames = conflictProductNames.await()
        )
    }
}
