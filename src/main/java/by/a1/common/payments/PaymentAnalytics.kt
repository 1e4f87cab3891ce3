/*
 * Turns payment pending updates into analytics events for one user session. bind clears two
 * identity sets, then collects two flows in the given scope: pending products lead to
 * subscription-open and payment-start events, and completed pendings lead to finish and payment
 * events. The sets make each of those two events fire once per identity until that identity's
 * pending completes.
 */
package by.a1.common.payments

import by.a1.common.features.analytics.AnalyticsManager
import by.a1.common.features.analytics.PaymentInfo
import by.a1.common.payments.pendings.CompletedPending
import by.a1.common.payments.products.ProductIdentity
import by.a1.common.payments.products.items.PlanItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

object PaymentAnalytics {

    private val sentIdentities = HashSet<ProductIdentity>()
    private val startedIdentities = HashSet<ProductIdentity>()

    @JvmStatic
    fun createPaymentInfo(plan: PlanItem, sourceName: String?, packageName: String? = null): PaymentInfo {
        // The price comes from the first phase, defaulting to 0 with a null currency when there
        // are no phases; sourceName "Home" with plan name "Gold" gives "Home/Gold".
        return PaymentInfo(
            packageName,
            plan.id,
            sourceName?.let { "$it/${plan.name}" } ?: plan.name,
            plan.phases.firstOrNull()?.price?.value ?: 0L,
            plan.phases.firstOrNull()?.price?.currency,
            (plan as? PlanItem.Rent)?.type?.key?.lowercase() ?: "subscription"
        )
    }

    fun bind(userSessionScope: CoroutineScope) {
        // Clearing here lets a new session log start events again for identities seen before.
        sentIdentities.clear()
        startedIdentities.clear()
        userSessionScope.launch {
            PaymentPendingsManager
                .observePendingProducts()
                .map { it.data }
                .collectLatest { pendings ->
                    pendings
                        .filter { it.productId !in sentIdentities }
                        .forEach { pending ->
                            report(pending.productId)
                        }
                }
        }
        userSessionScope.launch {
            PaymentPendingsManager
                .observePendings()
                .map { it.data }
                .collectLatest { pending -> pending.handleCompleted() }
        }
    }

    /**
     * Finish and payment events are logged only without an error, but both sets are cleared either
     * way, so a later retry is reported afresh.
     */
    private fun CompletedPending.handleCompleted() {
        if (this.error == null) {
            AnalyticsManager.logPaymentFinish(this.productId)
            if (this.info != null) {
                AnalyticsManager.logPayment(this.info)
            }
        }
        sentIdentities.remove(this.productId)
        startedIdentities.remove(this.productId)
    }

    /**
     * The subscription-open event is logged before the payment-start event for the same identity.
     */
    private fun report(identity: ProductIdentity) {
        if (identity !in startedIdentities) {
            trackIdentity(identity)
        }
        if (identity !in sentIdentities) {
            AnalyticsManager.logPaymentStart(identity)
            sentIdentities += identity
        }
    }

    fun trackIdentity(identity: ProductIdentity) {
        if (identity !in startedIdentities) {
            AnalyticsManager.logSubscriptionOpen(identity)
            startedIdentities += identity
        }
    }
}
