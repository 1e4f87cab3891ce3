/*
 * Combines pending-payment state from the local, external and in-app pending managers into single
 * flows. observePendingProducts joins the latest list from each source into one list, stamped with
 * the newest of the three timestamps. observePendingPlanByProduct narrows that list to the plan of
 * one product. observePendings merges completion and refresh events from the three sources.
 */
package by.a1.common.payments

import by.a1.common.content.base.WithTimestamp
import by.a1.common.payments.pendings.CompletedPending
import by.a1.common.payments.pendings.ExternalPendingsManager
import by.a1.common.payments.pendings.InAppPendingsManager
import by.a1.common.payments.pendings.LocalPendingsManager
import by.a1.common.payments.pendings.PendingPayment
import by.a1.common.payments.products.ProductIdentity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlin.math.max

object PaymentPendingsManager {
    /**
     * Emits whenever any of the three sources emits, with the time of that emission.
     */
    fun observePendings(): Flow<WithTimestamp<CompletedPending>> = merge(
        LocalPendingsManager.observeCompletedPendings(),
        ExternalPendingsManager.observeRefreshRequests(),
        InAppPendingsManager.observeRefreshRequests()
    )

    /**
     * A null plan means no pending entry matches the product. If several sources hold an entry for
     * it, the local one wins, because the combined list starts with the local entries.
     */
    fun observePendingPlanByProduct(productId: ProductIdentity): Flow<WithTimestamp<String?>> =
        observePendingProducts().map { pendingProducts ->
            val payment = pendingProducts.data.firstOrNull { it.productId == productId }
            WithTimestamp(pendingProducts.timestamp, payment?.planId)
        }.distinctUntilChanged()

    /**
     * combine emits nothing until each of the three sources has emitted once, then re-emits on
     * every later update from any of them.
     */
    fun observePendingProducts(): Flow<WithTimestamp<List<PendingPayment>>> =
        combine(
            LocalPendingsManager.observePendingPayments(),
            ExternalPendingsManager.observePendingPayments(),
            InAppPendingsManager.observePendingPayments(),
        ) { local, external, inApp ->
            WithTimestamp(
                timestamp = max(
                    a = local.timestamp,
                    b = max(a = external.timestamp, b = inApp.timestamp)
                ),
                data = local.data + external.data + inApp.data
            )
        }
}
