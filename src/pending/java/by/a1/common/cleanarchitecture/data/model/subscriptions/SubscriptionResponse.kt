/*
 * Describes one subscription, with its plan, current and next phase, and autorenew details each
 * held in its own nested response type.
 */
package by.a1.common.cleanarchitecture.data.model.subscriptions

import by.a1.common.cleanarchitecture.data.model.product.NestedProductResponse
import by.a1.common.cleanarchitecture.data.model.product.ProductPhaseResponse
import unnamed.hn7

/**
 * Every field is nullable: strings default to empty, while nested objects and flags default to
 * null.
 */
data class SubscriptionResponse(
    @hn7("id")
    val id: String? = "",
    @hn7("expires_at")
    val expiresAt: String? = "",
    @hn7("status")
    val status: String? = "",
    @hn7("plan")
    val plan: NestedProductResponse? = null,
    @hn7("phase")
    val phase: ProductPhaseResponse? = null,
    @hn7("next_phase")
    val nextPhase: ProductPhaseResponse? = null,
    @hn7("autorenew")
    val autorenew: SubscriptionsAutorenewResponse? = null,
    @hn7("cancellable")
    val cancellable: Boolean? = null,
    @hn7("access_granted")
    val accessGranted: Boolean? = null
)
