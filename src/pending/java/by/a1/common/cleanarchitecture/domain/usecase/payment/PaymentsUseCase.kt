/*
 * Builds the payment data shown to the user from the payments repository and several global event
 * streams. A trigger stream merges payment refresh events and user changes, is seeded with one
 * emission and starts eagerly in the app scope without replay. observePaymentFlow re-reads the
 * known methods on each trigger and pairs them with the selected payment state. getPaymentOptions
 * checks content access once per call. If the content is not yet accessible, it returns a
 * header-plus-items list that is switched on or off by payment availability and by whether the
 * payment status is idle.
 */
package by.a1.common.cleanarchitecture.domain.usecase.payment

import by.a1.common.api.auth.AuthStatus
import by.a1.common.cleanarchitecture.domain.model.payments.PaymentMethod
import by.a1.common.cleanarchitecture.domain.model.payments.PaymentOption
import by.a1.common.payments.PaymentStatus
import by.a1.common.cleanarchitecture.domain.usecase.content.accessability.ContentAccessUseCase
import by.a1.common.cleanarchitecture.domain.usecase.subscriptions.SubscriptionUseCase
import by.a1.common.cleanarchitecture.domain.usecase.user.profile.UserProfileUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import toothpick.InjectConstructor
import by.a1.coroutines.AppCoroutineScopes
import unnamed.PaymentAvailability
import unnamed.PaymentOptionHeader
import by.a1.common.cleanarchitecture.domain.model.payments.PaymentOptionItem
import unnamed.PaymentStatusHolder
import unnamed.PaymentsRefreshEvents
import unnamed.PaymentsRepository
import unnamed.ProfileEvents
import unnamed.PurchaseEvents
import unnamed.SelectedPaymentState
import unnamed.SubscriptionEvents
import unnamed.ThrottleStorage
import java.util.concurrent.TimeUnit

/**
 * Use case for handling payment-related operations.
 */
@InjectConstructor
class PaymentsUseCase(
    private val paymentsRepository: PaymentsRepository,
    private val userProfileUseCase: UserProfileUseCase,
    private val subscriptionUseCase: SubscriptionUseCase,
    private val contentAccessUseCase: ContentAccessUseCase,
    appCoroutineScopes: AppCoroutineScopes
) {
    // Emits whenever payments are refreshed or the user changes.
    private val state = merge<Any?>(PaymentsRefreshEvents.events, AuthStatus.observeUserChanges())
        .onStart { emit(Unit) }
        .shareIn(appCoroutineScopes.dispatcher, SharingStarted.Eagerly, 0)
    /**
     * The timeout is 60,000 ms (one minute), and the lambda loads the same filtered list that
     * getKnownPaymentMethods returns.
     */
    private val throttle = ThrottleStorage(timeout = TimeUnit.MINUTES.toMillis(1)) { getKnownPaymentMethods() }

    /**
     * Retrieves the known payment methods.
     *
     * @return List of known payment methods.
     */
    suspend fun getKnownPaymentMethods(): List<PaymentMethod> =
        paymentsRepository.getPaymentMethods().first().filter { it != PaymentMethod.Unknown }

    /**
     * Combines the selected payment state with the known payment methods for a product.
     *
     * @param productId The subscription product ID.
     * @return Flow emitting the product ID, the selected payment state and the payment methods.
     */
    fun observePaymentFlow(productId: String) =
        combine(
            SelectedPaymentState.state,
            state.map { getKnownPaymentMethods() }
                .onStart { emit(getKnownPaymentMethods()) }
        ) { selected, methods -> Triple(productId, selected, methods) }

    /**
     * Retrieves the payment options for a given payment container.
     *
     * @param paymentOptionContainer The container of payment options.
     * @return Flow emitting the payment options list, empty if the content is already accessible.
     */
    suspend fun getPaymentOptions(paymentOptionContainer: PaymentOption): Flow<List<Any>> =
        run {
            // The list is built before the access check, in a fixed order. For example, a
            // container with two items gives a header followed by two PaymentOptionItem entries,
            // three elements in all.
            val optionsList = buildList<Any> {
                add(PaymentOptionHeader(paymentOptionContainer.title))
                addAll(paymentOptionContainer.items.map { PaymentOptionItem(it.title) })
            }
            // Access is checked only once, when this suspend call runs. A later change in access
            // does not turn an already returned flow into the empty one.
            val contentIdentity = paymentOptionContainer.contentIdentity.id
            if (contentAccessUseCase.isContentAccessible(contentIdentity)) {
                // This flow emits one empty list and then completes, so the UI shows no options
                // for content that is already accessible.
                flowOf(emptyList<Any>())
            } else {
                // Seeding with Idle makes the value true before any payment event arrives, so the
                // combine below can emit at once. Any status other than Idle gives false.
                val paymentIdle = PaymentStatusHolder.events
                    .onStart { emit(PaymentStatus.Idle) }
                    .map { it == PaymentStatus.Idle }
                // The event values are discarded and only used to re-run the combine. Nulls are
                // dropped, and the Unit seed lets the combine start before any purchase,
                // subscription or profile event.
                val updates = merge(
                    PurchaseEvents.events.asSharedFlow(),
                    SubscriptionEvents.events.asSharedFlow(),
                    ProfileEvents.events.asSharedFlow()
                )
                    .filterNotNull()
                    .map { Unit }
                    .onStart { emit(Unit) }
                // Options are emitted only while availability is non-null and the status is idle.
                // For example, available and idle emits optionsList, and a later non-Idle status
                // emits an empty list. Because of distinctUntilChanged, an update that leaves the
                // result unchanged emits nothing.
                combine(
                    PaymentAvailability.observe().map { it != null },
                    updates,
                    paymentIdle
                ) { available, _, idle -> available && idle }
                    .distinctUntilChanged()
                    .map { canPay -> if (canPay) optionsList else emptyList() }
            }
        }
}
