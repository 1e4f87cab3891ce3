package by.a1.common.payments.pendings

import by.a1.common.api.auth.AuthStatus
import by.a1.common.api.offline.OfflineModeManager
import by.a1.common.content.base.WithTimestamp
import by.a1.common.features.analytics.PaymentInfo
import by.a1.common.payments.PaymentStatus
import by.a1.common.payments.products.ProductIdentity
import com.talnemex.kotlin.extensions.coroutine.createSharedFlow
import com.talnemex.kotlin.extensions.coroutine.flowInterval
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

abstract class ExternalPendingsManagerBase {
    /**
     * Readers take ArrayList copies, so polling can iterate while other calls add or remove
     * entries.
     */
    private val pendingPayments = CopyOnWriteArraySet<PendingPayment>()

    abstract suspend fun checkPaymentStatus(pendingPayment: PendingPayment): PaymentStatus

    fun bind(userSessionScope: CoroutineScope) {
        // Starts every session empty, and each user change clears it again.
        pendingPayments.clear()
        userSessionScope.launch {
            AuthStatus.observeUserChanges().collectLatest {
                // Clear on user change
                pendingPayments.clear()
            }
        }
    }

    /**
     * Flow of tracked payments that are no longer pending (completed or failed), each wrapped in a
     * [WithTimestamp].
     */
    fun observeRefreshRequests(): Flow<WithTimestamp<CompletedPending>> = refreshRequests.asSharedFlow()

    /**
     * Flow of snapshots of the currently tracked pending payments. A snapshot is emitted on
     * subscription, after [addPendingPayment], when a payment stops being pending and after each
     * polling round. Each snapshot carries the timestamp of the event that triggered it.
     */
    fun observePendingPayments(): Flow<WithTimestamp<ArrayList<PendingPayment>>> = merge(
        changeAction,
        refreshRequests.map { it.timestamp },
        paymentsFlow
    )
        .onStart { emit(System.currentTimeMillis()) }
        .map { timestamp -> WithTimestamp(timestamp, ArrayList(pendingPayments)) }

    /**
     * Starts tracking a pending payment and notifies observers. Tracked payments are kept in memory only.
     */
    fun addPendingPayment(
        paymentId: String,
        productId: ProductIdentity,
        planId: String,
        info: PaymentInfo?,
    ) {
        pendingPayments.add(PendingPayment(planId, productId, paymentId, info))
        changeAction.tryEmit(System.currentTimeMillis())
    }

    private val changeAction = createSharedFlow<Long>()

    /**
     * This flow is cold, so every collector of observePendingPayments runs its own 5-second
     * polling loop and its own checkPaymentStatus calls. If checkPaymentStatus throws, that payment
     * stays tracked and is checked again in the next round.
     */
    private val paymentsFlow = flowInterval(TimeUnit.SECONDS.toMillis(5))
        .onStart { emit(System.currentTimeMillis()) }
        .transformLatest {
            // Offline rounds yield an empty list, which the filter drops, so no checks run and no
            // snapshot is emitted.
            if (OfflineModeManager.isOffline) {
                // pause check by offline mode
                emitAll(flowOf(emptyList()))
            } else
                emitAll(flowOf(ArrayList(pendingPayments)))
        }
        .filter { it.isNotEmpty() }
        .onEach { pendingPayments ->
            pendingPayments.forEach { pending ->
                val status = try {
                    checkPaymentStatus(pending)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // keep the payment tracked and check it again in the next round
                    return@forEach
                }
                if (status !is PaymentStatus.Pending) {
                    // Removal comes before the emit because observePendingPayments turns each
                    // refresh request into a snapshot, and that snapshot must no longer list this
                    // payment.
                    this.pendingPayments.remove(pending)
                    refreshRequests.tryEmit(
                        WithTimestamp(
                            data = CompletedPending(
                                productId = pending.productId,
                                error = status as? PaymentStatus.Error,
                                info = pending.info?.apply {
                                    // apply changes the caller's PaymentInfo object in place. A
                                    // null or empty orderId is filled with the paymentId.
                                    if (this.orderId.isNullOrEmpty()) {
                                        this.orderId = pending.paymentId
                                    }
                                }
                            )
                        )
                    )
                }
            }
        }
        .map { System.currentTimeMillis() }
        .catch { emit(System.currentTimeMillis()) }

    /**
     * The polling lambdas read this field only when collected, so declaring it after paymentsFlow
     * has no effect at construction.
     */
    private val refreshRequests = createSharedFlow<WithTimestamp<CompletedPending>>()
}
