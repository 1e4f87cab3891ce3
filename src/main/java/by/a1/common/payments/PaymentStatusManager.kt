/*
 * Tracks each product's payment state (idle, pending, purchased or error) for the current user
 * session and exposes it as timestamped flows. bind stores the session scope and wires two
 * collectors: one wipes all errors when the user changes, the other records or clears an error for
 * each pending result. Errors live in a concurrent map, and every change emits a timestamp on a
 * shared flow so observers re-read the map. Each reported error is removed after twenty seconds by
 * a job in the session scope, so bind must run first for errors to expire.
 */
package by.a1.common.payments

import by.a1.common.api.auth.AuthStatus
import by.a1.common.content.base.WithTimestamp
import by.a1.common.payments.pendings.ExternalPendingsManager
import by.a1.common.payments.products.ProductIdentity
import com.talnemex.kotlin.extensions.coroutine.createSharedFlow
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

object PaymentStatusManager {

    private val sessionScope = AtomicReference<CoroutineScope?>(null)
    private val errors = ConcurrentHashMap<ProductIdentity, PaymentStatus.Error>()
    /**
     * Carries only a change timestamp, not the data; subscribers read errors at each tick.
     */
    private val paymentsStatuses = createSharedFlow<Long>()

    /**
     * Calling again swaps the stored scope, but collectors launched in an earlier scope keep
     * running until that scope is cancelled.
     */
    fun bind(userSessionScope: CoroutineScope) {

        errors.clear()
        sessionScope.set(userSessionScope)

        userSessionScope.launch {
            AuthStatus.observeUserChanges().collectLatest {
                errors.clear()
                paymentsStatuses.tryEmit(System.currentTimeMillis())
            }
        }
        userSessionScope.launch {
            PaymentPendingsManager.observePendings().collectLatest {
                // A result without an error counts as success and drops any stored error, using
                // the event's own timestamp.
                if (it.data.error == null) clearError(it.data.productId, it.timestamp)
                else reportError(it.data.productId, it.data.error, it.timestamp)
            }
        }
    }

    fun clearError(identity: ProductIdentity, timestamp: Long = System.currentTimeMillis()) {
        errors.remove(identity)
        paymentsStatuses.tryEmit(timestamp)
    }

    /**
     * combine waits until all three sources have emitted; the last two seed a null value via
     * onStart. Example: Pending at 100, Purchased at 200, and an error tick at 300 with no error
     * give Purchased stamped 300. If that tick carries an error, the result is Error.
     */
    fun observeProductStatus(productId: ProductIdentity): Flow<WithTimestamp<PaymentStatus>> {
        return combine(
            PaymentPendingsManager.observePendingPlanByProduct(productId)
                .map { WithTimestamp(it.timestamp, it.data?.let { planId -> PaymentStatus.Pending(planId) }) },
            PaymentPendingsManager
                .observePendings()
                .filter { it.data.productId == productId }
                .filter { it.data.error == null }
                .map { WithTimestamp<PaymentStatus?>(it.timestamp, PaymentStatus.Purchased) }
                .onStart { emit(WithTimestamp(System.currentTimeMillis(), null)) },
            paymentsStatuses.onStart { emit(System.currentTimeMillis()) }
                .map { WithTimestamp(it, errors[productId]) }
                .distinctUntilChanged(),
        ) { pending, purchased, error ->
            // The most recent event that carries a status wins
            val orderedEvents = listOf(pending, purchased, error).sortedBy { it.timestamp }
            // The timestamp is the newest event's, even when that event carries no status.
            WithTimestamp(
                timestamp = orderedEvents.last().timestamp,
                data = orderedEvents.lastOrNull { it.data != null }?.data ?: PaymentStatus.Idle
            )
        }.distinctUntilChanged()
    }

    /**
     * In error.data + external.data, an external pending entry replaces a stored error for the
     * same product.
     */
    fun observeProductsStatuses(): Flow<WithTimestamp<Map<ProductIdentity, PaymentStatus>>> {
        return combine(
            paymentsStatuses.onStart { emit(System.currentTimeMillis()) }
                .map { WithTimestamp(it, HashMap(errors)) },
            ExternalPendingsManager
                .observePendingPayments()
                .map { withTimestamp ->
                    WithTimestamp(
                        withTimestamp.timestamp,
                        withTimestamp.data.associate { it.productId to PaymentStatus.Pending(it.planId) }
                    )
                }
        ) { error, external ->
            WithTimestamp(
                timestamp = maxOf(error.timestamp, external.timestamp),
                data = error.data + external.data
            )
        }
    }

    /**
     * The purchased map holds only the latest successful result, not every purchase seen.
     * Right-hand maps win in the sum, so Purchased overrides Pending, which overrides Error.
     */
    fun observeProductsStatusesWithPurchased(): Flow<WithTimestamp<Map<ProductIdentity, PaymentStatus>>> {
        return combine(
            PaymentPendingsManager
                .observePendingProducts()
                .map { withTimestamp ->
                    WithTimestamp(
                        withTimestamp.timestamp,
                        withTimestamp.data.associate { it.productId to PaymentStatus.Pending(it.planId) }
                    )
                },
            PaymentPendingsManager
                .observePendings()
                .filter { it.data.error == null }
                .map { WithTimestamp(it.timestamp, mapOf(it.data.productId to PaymentStatus.Purchased)) }
                .onStart { emit(WithTimestamp(System.currentTimeMillis(), emptyMap())) },
            paymentsStatuses.onStart { emit(System.currentTimeMillis()) }
                .map { WithTimestamp(it, HashMap(errors)) },
        ) { pending, payments, error ->
            WithTimestamp(
                timestamp = maxOf(pending.timestamp, maxOf(payments.timestamp, error.timestamp)),
                data = error.data + pending.data + payments.data
            )

        }.distinctUntilChanged()
    }

    /**
     * The error is stored before scheduling, so the scheduler captures this exact instance.
     */
    private fun reportError(identity: ProductIdentity, error: PaymentStatus.Error, timestamp: Long) {
        errors[identity] = error
        scheduleDeletePendingError(identity)
        paymentsStatuses.tryEmit(timestamp)
    }

    private fun scheduleDeletePendingError(identity: ProductIdentity) {
        val scope = sessionScope.get() ?: return
        // Captured so the timer removes only the error it was scheduled for.
        val scheduled = errors[identity]
        scope.launch {
            delay(TimeUnit.SECONDS.toMillis(20))
            // Comparing by identity means a newer error reported for the same product within the
            // twenty seconds survives the older timer.
            errors.compute(identity) { _, current -> if (current === scheduled) null else current }
            // Emits even when nothing was removed, which makes observers re-read an unchanged map.
            paymentsStatuses.tryEmit(System.currentTimeMillis())
        }
    }
}
