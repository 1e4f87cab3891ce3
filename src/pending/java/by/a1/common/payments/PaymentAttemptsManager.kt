package by.a1.common.payments

import by.a1.common.api.auth.AuthStatus
import by.a1.common.content.base.WithTimestamp
import by.a1.common.payments.products.ProductIdentity
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

// Keeps the plan a user started paying for per product, until the payment completes,
// the user changes or the attempt expires
object PaymentAttemptsManager {
    /**
     * Attempts older than this many seconds are dropped by scheduleDeleteAttempt; delay gets it as
     * 90000 ms.
     */
    private const val ATTEMPT_TTL_SEC = 90L

    /**
     * startedAt is wall-clock millis and also tells an expiry timer whether the attempt it was
     * started for is still the current one.
     */
    private data class Attempt(val planId: String, val startedAt: Long)

    private val attemptByProductId = ConcurrentHashMap<ProductIdentity, Attempt>()

    /**
     * Carries a millisecond timestamp each time the map changes; observers re-read the map on
     * every event rather than receiving the change itself.
     */
    private val onAttemptsChanged = eventFlow<Long>()

    /**
     * SupervisorJob keeps one failing collector or timer from cancelling the others.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    init {
        coroutineScope.launch {
            // Every user change wipes the attempts of all products, whoever started them.
            AuthStatus.observeUserChanges().collectLatest {
                attemptByProductId.clear()
                onAttemptsChanged.tryEmit(System.currentTimeMillis())
            }
        }

        /**
         * A completed payment ends its product's attempt the same way an explicit
         * onAttemptFinished call would.
         */
        coroutineScope.launch {
            PaymentPendingsManager
                .observePaymentCompleted()
                .collectLatest { completedPayment ->
                    val productId = completedPayment.data.productId
                    onAttemptFinished(productId)
                }
        }
    }

    /**
     * Starting again for a product replaces the earlier attempt and starts a fresh timer, while
     * the old timer later finds a different startedAt and leaves it alone.
     */
    fun onAttemptStarted(productId: ProductIdentity, planId: String) {
        val attempt = Attempt(planId, System.currentTimeMillis())
        attemptByProductId[productId] = attempt
        onAttemptsChanged.tryEmit(attempt.startedAt)
        scheduleDeleteAttempt(productId, attempt.startedAt)
    }

    /**
     * Emits only when an attempt was actually removed, so repeated calls stay silent.
     */
    fun onAttemptFinished(productId: ProductIdentity) {
        val attempt = attemptByProductId.remove(productId)
        if (attempt != null) {
            onAttemptsChanged.tryEmit(System.currentTimeMillis())
        }
    }

    fun hasAttempt(productId: ProductIdentity): Boolean = attemptByProductId.containsKey(productId)

    fun observeAttemptByProduct(productId: ProductIdentity): Flow<WithTimestamp<String?>> {
        return onAttemptsChanged
            .onStart { emit(System.currentTimeMillis()) }
            .map {
                // The result carries the attempt's start time and plan, or the event's time and
                // null when this product has no attempt.
                val attempt = attemptByProductId[productId]
                WithTimestamp(attempt?.startedAt ?: it, attempt?.planId)
            }
            .distinctUntilChanged()
    }

    /**
     * Each event yields every product with a live attempt, mapped to a pending status with its
     * plan and stamped with the event time.
     */
    fun observeAttempts(): Flow<WithTimestamp<Map<ProductIdentity, PaymentStatus.Pending>>> {
        return onAttemptsChanged
            .onStart { emit(System.currentTimeMillis()) }
            .map { WithTimestamp(it, attemptByProductId.mapValues { PaymentStatus.Pending(it.value.planId) }) }
            .distinctUntilChanged()
    }

    private fun scheduleDeleteAttempt(productId: ProductIdentity, startedAt: Long) {
        coroutineScope.launch {
            delay(TimeUnit.SECONDS.toMillis(ATTEMPT_TTL_SEC))
            val attempt = attemptByProductId[productId]
            // For example, start at 1000 and restart at 5000: the first timer sees 5000, not 1000,
            // and keeps the newer attempt.
            if (attempt != null && attempt.startedAt == startedAt) {
                attemptByProductId.remove(productId)
                onAttemptsChanged.tryEmit(System.currentTimeMillis())
            }
        }
    }
}
