/*
 * Keeps an in-memory, per-product record of payments awaiting completion and publishes its changes
 * as flows. add and remove update the map and emit a change timestamp, while complete drops the
 * entry and emits a timestamped CompletedPending. observePendingPayments turns each change or
 * completion into a fresh list of current entries. bind clears the map and keeps clearing it
 * whenever the user changes during that session.
 */
package by.a1.common.payments.pendings

import by.a1.common.api.auth.AuthStatus
import by.a1.common.content.base.WithTimestamp
import by.a1.common.features.analytics.PaymentInfo
import by.a1.common.payments.PaymentStatus
import by.a1.common.payments.products.ProductIdentity
import com.talnemex.kotlin.extensions.coroutine.createSharedFlow
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

object LocalPendingsManager {

    /**
     * Keyed by product, so adding the same product again replaces its earlier entry.
     */
    private val pendingPayments = ConcurrentHashMap<ProductIdentity, PendingPayment>()

    private val pendingsChanges = createSharedFlow<Long>()
    private val completedPendings = createSharedFlow<WithTimestamp<CompletedPending>>()

    fun bind(userSessionScope: CoroutineScope) {
        pendingPayments.clear()
        userSessionScope.launch {
            // Each user change wipes the previous user's pendings.
            AuthStatus.observeUserChanges().collectLatest {
                pendingPayments.clear()
            }
        }
    }

    fun observeCompletedPendings() = completedPendings.asSharedFlow()

    fun observePendingPayments() =
        merge(pendingsChanges, completedPendings.map { it.timestamp })
            .onStart { emit(System.currentTimeMillis()) }
            .map { WithTimestamp(it, ArrayList(pendingPayments.values)) }

    fun complete(productId: ProductIdentity, error: PaymentStatus.Error?, info: PaymentInfo?) {
        pendingPayments.remove(productId)
        completedPendings.tryEmit(WithTimestamp(data = CompletedPending(productId, error, info)))
    }

    fun add(productId: ProductIdentity, planId: String, info: PaymentInfo?) {
        pendingPayments[productId] = PendingPayment(planId, productId, info = info)
        pendingsChanges.tryEmit(System.currentTimeMillis())
    }

    fun remove(productId: ProductIdentity) {
        pendingPayments.remove(productId)
        pendingsChanges.tryEmit(System.currentTimeMillis())
    }
}
