/*
 * Drives a subscription product's details screen. It observes one product's state, turns it into
 * price labels, billing status text and loading flags inside the single detailsState flow, and
 * coordinates the subscribe and unsubscribe flows. Three volatile flags (isSubscribing,
 * isPaymentStarted, isUnsubscribing) are shared by the init collectors, the product observer and
 * the public actions. Together they decide when the loading indicator stays on and when a
 * completion signal goes out on sharedEventFlow. Dialog events and unsubscription confirmations
 * become attention boxes, retention popups are stored in detailsState, and nothing about the
 * product is observed until loadDetailsInformation is called.
 */
package by.a1.androidTv.newscreens.newsubscriptions.details.viewmodel

import android.content.res.Resources
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.base.attention.data.AttentionBoxActions
import by.a1.androidTv.newscreens.base.attention.data.AttentionBoxData
import by.a1.androidTv.newscreens.helper.CardTickerManager
import by.a1.androidTv.newscreens.helper.manager.AttentionBoxManager
import by.a1.androidTv.newscreens.newsubscriptions.base.data.SubscriptionLabel
import by.a1.androidTv.newscreens.newsubscriptions.base.data.SubscriptionLabelType
import by.a1.androidTv.newscreens.newsubscriptions.details.state.SubscriptionDetailsState
import by.a1.androidTv.newscreens.tv.data.TvManagerAllIdData
import by.a1.androidTv.newscreens.tv.helper.TvGroupManager
import by.a1.androidTv.screens.subscriptionsPayments.SubscribeHandlerAndroidTv
import by.a1.common.api.meta.popup.Popup
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.ObserveProductDetailsState
import by.a1.common.content.ProductState
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.content.payments.base.IUnsubscribeHandler
import by.a1.common.content.payments.base.UnsubscriptionState
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.content.subscriptions.items.SubscriptionItem
import by.a1.common.features.main.BaseViewModel
import by.a1.common.helpers.payment.SubscribeHandler
import by.a1.common.helpers.payment.UnsubscribeHandler
import by.a1.common.payments.formatPlanPrice
import by.a1.common.payments.getStatusText
import by.a1.datastore.repository.AppPreferences
import com.talnemex.kotlin.extensions.coroutine.createSharedFlow
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import com.talnemex.kotlin.extensions.coroutine.launchIO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

/**
 * Dependencies come from a Toothpick subscope opened under the root scope. The subscribe and
 * unsubscribe interfaces are implemented by delegation, so callers can use those handlers' members
 * directly on this ViewModel.
 */
class SubscriptionDetailsViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(SubscriptionDetailsViewModel::class),
    val subscribeHandler: SubscribeHandlerAndroidTv = scope.getInstance(),
    private val unsubscriptionHandler: UnsubscribeHandler = scope.getInstance(),
) : BaseViewModel(), ISubscribeHandler by subscribeHandler, IUnsubscribeHandler by unsubscriptionHandler {
    /**
     * Each of these services is resolved from the same subscope on first access rather than at
     * construction.
     */
    private val appPreferences: AppPreferences by lazy { scope.getInstance() }
    private val configUseCase: ConfigUseCase by lazy { scope.getInstance() }
    private val userUseCase: UserUseCase by lazy { scope.getInstance() }
    private val accountUseCase: AccountUseCase by lazy { scope.getInstance() }
    private val observeProductDetailsState: ObserveProductDetailsState by lazy { scope.getInstance() }
    val attentionBoxManager: AttentionBoxManager by lazy { scope.getInstance() }
    val tvGroupManager: TvGroupManager by lazy { scope.getInstance() }
    private val resources: Resources by lazy { scope.getInstance() }
    /**
     * Reading the preferences here resolves the lazy appPreferences during construction, as the
     * line below does for attentionBoxManager.
     */
    val preferencesState = appPreferences.uiPreferences.uiScale.flow
    val attentionBoxState = attentionBoxManager.attentionBoxData
    /**
     * The ticker is built on viewModelScope, and updateCardTicker starts or cancels it depending
     * on the focused rows.
     */
    val cardTickerManager = CardTickerManager(viewModelScope)
    /**
     * Points the inherited scope member at viewModelScope, so work launched through it ends with
     * the ViewModel.
     */
    override val coroutineScope: CoroutineScope = viewModelScope
    val detailsState = createStateFlow(SubscriptionDetailsState())
    /**
     * Carries a bare completion signal after a subscription or unsubscription finishes. With
     * replay 0, collectors that start later do not receive earlier signals, and the one-slot
     * buffer lets tryEmit be used from non-suspending code.
     */
    private val eventFlow = createSharedFlow<Unit>(replay = 0, extraBufferCapacity = 1)
    val sharedEventFlow = eventFlow.asSharedFlow()

    /**
     * Set when the user starts or confirms subscribing. The product observer clears it after the
     * next product emission, so it keeps the loading indicator on for exactly that one emission.
     */
    @Volatile private var isSubscribing = false
    /**
     * Marks that a payment flow is under way. A later Subscribed product status counts as a
     * completed subscription only while this is true.
     */
    @Volatile private var isPaymentStarted = false
    /**
     * Set by beginUnsubscription. It is cleared on confirmation states, on completion, or when the
     * dialog is closed, and it keeps the loading indicator on between those points.
     */
    @Volatile private var isUnsubscribing = false
    /**
     * Remembers the product being observed so that repeated calls with the same id do nothing.
     */
    private var currentProductId: String? = null
    private var detailsJob: Job? = null

    init {
        // Payment events are collected for the whole lifetime of viewModelScope, on the IO
        // dispatcher.
        viewModelScope.launchIO {
            collectPaymentEvent()
        }

        viewModelScope.launchIO {
            // Only the first navigation event after a reset turns loading on; later ones are
            // ignored until resetSubscriptionState or a completed payment clears isPaymentStarted.
            subscribeHandler.eventPaymentNavigation.collectLatest {
                if (!isPaymentStarted) {
                    isPaymentStarted = true
                    detailsState.update { it.copy(isSubscribeOrUnsubscribeLoading = true) }
                }
            }
        }

        viewModelScope.launchIO {
            // Each dialog event from the subscribe handler is mapped to one attention box, and
            // every button of that box clears the handler's replay cache.
            subscribeHandler.eventShowDialog
                .collectLatest { event ->
                    when (event) {
                        is SubscribeHandler.ShowDialog.ConfirmSubscribe -> {
                            // On confirm, the flags and the loading state are set before
                            // subscribeConfirmed runs, so product emissions caused by the payment
                            // already see a payment in progress. Back and close drop the loading
                            // state instead.
                            val msg = subscribeHandler.buildConfirmSubscribeMessage(event)
                            val accessText = resources.getString(by.a1.common.R.string.Y3)
                            val cancelText = resources.getString(by.a1.common.R.string.u)
                            showAttentionBox(
                                AttentionBoxData(
                                    description = msg,
                                    accessButtonText = accessText,
                                    closeButtonText = cancelText,
                                    actions = AttentionBoxActions(
                                        onAccess = {
                                            subscribeHandler.eventShowDialog.resetReplayCache()
                                            isSubscribing = true
                                            isPaymentStarted = true
                                            detailsState.update { it.copy(isSubscribeOrUnsubscribeLoading = true) }
                                            subscribeHandler.subscribeConfirmed()
                                        },
                                        onBack = {
                                            resetSubscriptionState()
                                            subscribeHandler.eventShowDialog.resetReplayCache()
                                        },
                                        onClose = {
                                            resetSubscriptionState()
                                            subscribeHandler.eventShowDialog.resetReplayCache()
                                        }
                                    )
                                )
                            )
                        }

                        is SubscribeHandler.ShowDialog.ConflictingProductsWarning -> {
                            // Conflicting products stop the payment here, so loading is cleared at
                            // once, and the box's buttons only clear the replay cache.
                            resetSubscriptionState()
                            val msg = subscribeHandler.buildConflictingProductsMessage(event).orEmpty()
                            val accessText = resources.getString(by.a1.common.R.string.M1)
                            val cancelText = resources.getString(by.a1.common.R.string.u)
                            showAttentionBox(
                                AttentionBoxData(
                                    description = msg,
                                    accessButtonText = accessText,
                                    closeButtonText = cancelText,
                                    actions = AttentionBoxActions(
                                        onAccess = {
                                            subscribeHandler.eventShowDialog.resetReplayCache()
                                        },
                                        onBack = {
                                            subscribeHandler.eventShowDialog.resetReplayCache()
                                        },
                                        onClose = {
                                            subscribeHandler.eventShowDialog.resetReplayCache()
                                        }
                                    )
                                )
                            )
                        }

                        // These four events are informational: each ends the subscription attempt
                        // and shows a box with a single button.
                        SubscribeHandler.ShowDialog.FillFullName,
                        SubscribeHandler.ShowDialog.PaymentAlreadyInProgress,
                        SubscribeHandler.ShowDialog.NeedShowIndirectPayment,
                        is SubscribeHandler.ShowDialog.PaymentError,
                            -> {
                            resetSubscriptionState()
                            // For a payment error, the status message is preferred, and the
                            // reason's text resource is used only when that message is null.
                            val msg = when (event) {
                                SubscribeHandler.ShowDialog.FillFullName ->
                                    resources.getString(by.a1.common.R.string.O2)

                                SubscribeHandler.ShowDialog.PaymentAlreadyInProgress ->
                                    resources.getString(by.a1.common.R.string.u2)

                                SubscribeHandler.ShowDialog.NeedShowIndirectPayment ->
                                    resources.getString(
                                        by.a1.common.R.string.v2,
                                        resources.getString(by.a1.common.R.string.j5)
                                    )

                                is SubscribeHandler.ShowDialog.PaymentError ->
                                    event.errorStatus.message ?: resources.getString(event.errorStatus.reason.textRes)

                                else -> ""
                            }
                            // Only the access button is given a label here, with no close button
                            // text, unlike the confirmation boxes.
                            val cancelText = resources.getString(by.a1.common.R.string.d2)
                            showAttentionBox(
                                AttentionBoxData(
                                    description = msg,
                                    accessButtonText = cancelText,
                                    actions = AttentionBoxActions(
                                        onAccess = { subscribeHandler.eventShowDialog.resetReplayCache() },
                                        onBack = { subscribeHandler.eventShowDialog.resetReplayCache() },
                                        onClose = { subscribeHandler.eventShowDialog.resetReplayCache() }
                                    )
                                )
                            )
                        }

                    }

                    // Clearing the replayed dialog event keeps the same dialog from being handled
                    // again by a later collector.
                    subscribeHandler.eventShowDialog.resetReplayCache()
                }
        }

        viewModelScope.launchIO {
            // Turns unsubscription handler states into the loading flag, confirmation boxes, the
            // retention popup and the completion signal.
            unsubscriptionHandler.unsubscriptionState.collectLatest { state ->
                if (state is UnsubscriptionState.ConfirmRequired) {
                    isUnsubscribing = false
                }

                // Completion means Idle is reached while isUnsubscribing is still set. For
                // example, beginUnsubscription sets the flag, the handler reports InProgress
                // (loading on), then Idle gives completed = true, the flag is cleared, loading
                // goes off and the signal is emitted.
                val completed = state is UnsubscriptionState.Idle && isUnsubscribing
                if (completed) {
                    isUnsubscribing = false
                }

                // This is computed after the flag may have been cleared above, so an Idle that
                // completes an unsubscription yields false.
                val isLoading = state is UnsubscriptionState.InProgress || isUnsubscribing
                detailsState.update { it.copy(isSubscribeOrUnsubscribeLoading = isLoading) }

                when (state) {
                    is UnsubscriptionState.ConfirmRequired.Unsubscribe -> {
                        isUnsubscribing = false
                        // Asks the user to confirm. Access starts the unsubscription with no
                        // reason and no product ids; close and back dismiss it in the handler.
                        showAttentionBox(
                            AttentionBoxData(
                                imageRes = by.a1.common.R.drawable.o,
                                description = resources.getString(
                                    by.a1.common.R.string.O4,
                                    state.subscription.product.name
                                ),
                                accessButtonText = resources.getString(by.a1.common.R.string.M4),
                                closeButtonText = resources.getString(by.a1.common.R.string.u),
                                actions = AttentionBoxActions(
                                    onAccess = {
                                        beginUnsubscription(
                                            state.subscription,
                                            null,
                                            null
                                        )
                                    },
                                    onClose = { unsubscriptionHandler.dismissUnsubscription(state.subscription) },
                                    onBack = { unsubscriptionHandler.dismissUnsubscription(state.subscription) },
                                )
                            )
                        )
                    }

                    is UnsubscriptionState.ConfirmRequired.Retention -> {
                        isUnsubscribing = false
                        // Retention content is shown from detailsState rather than as an attention
                        // box, so any open box is hidden first.
                        val popup = state.popup
                        attentionBoxManager.hide()
                        detailsState.update {
                            it.copy(
                                isSubscribeOrUnsubscribeLoading = false,
                                popup = popup,
                                visibleRetention = true,
                            )
                        }
                    }

                    is UnsubscriptionState.Idle -> {
                        // Any Idle state hides loading and retention, but the completion signal is
                        // emitted only when Idle ends an unsubscription that was in progress.
                        detailsState.update {
                            it.copy(isSubscribeOrUnsubscribeLoading = false, visibleRetention = false)
                        }
                        if (completed) {
                            eventFlow.tryEmit(Unit)
                        }
                    }

                    else -> Unit
                }
            }
        }
    }

    fun loadDetailsInformation(productId: String) {
        // Skip reloading the product that is already shown.
        if (currentProductId == productId) return
        // Stale dialogs and boxes from the previous product are removed before switching.
        subscribeHandler.eventShowDialog.resetReplayCache()
        attentionBoxManager.hide()
        currentProductId = productId
        // Cancelling the previous observer keeps emissions for an old product from overwriting the
        // new product's state.
        detailsJob?.cancel()
        detailsState.update {
            it.copy(
                isLoading = true,
            )
        }
        detailsJob = viewModelScope.launchIO {
            observeProductDetailsState
                .invoke(PurchasableIdentity.Product(productId))
                .collectLatest { productState ->
                    val state = productState ?: return@collectLatest

                    var isPaymentCompletedFromStateChange = false
                    var isUnsubscribeCompletedFromStateChange = false
                    // The flags are read once before the update because update may run its lambda
                    // more than once under contention, and every run must see the same values.
                    val wasLoadingSubscribeOrUnsubscribe = isSubscribing
                    val paymentStarted = isPaymentStarted
                    val unsubscribing = isUnsubscribing

                    detailsState.update { current ->
                        // Unsubscription is done once the product can be bought again or is no longer cancelable.
                        val isUnsubcribeAfterProductReady =
                            unsubscribing && (
                                state.paymentStatus is ProductState.Status.AvailableToSubscribe ||
                                    (state.paymentStatus as? ProductState.Status.Subscribed)
                                        ?.subscription
                                        ?.let { !it.cancelingInProgress && !it.isCancelable } == true
                                )

                        // A subscription counts as complete only when a payment was started,
                        // loading is currently shown and the status is Subscribed. For example,
                        // startSubscription, then a Subscribed emission, gives loading off, both
                        // flags cleared and one signal emitted.
                        val isSubscribeCompleted =
                            paymentStarted && current.isSubscribeOrUnsubscribeLoading &&
                                state.paymentStatus is ProductState.Status.Subscribed
                        val isUnsubscribeCompleted =
                            isUnsubcribeAfterProductReady
                        // isSubscribing is read before the update and cleared after it, so this one
                        // emission still keeps the loading indicator on (see the "wasLoading"
                        // branch below).
                        val isSubscribeOrUnsubscribeFinished =
                            isSubscribeCompleted || isUnsubscribeCompleted
                        // These outer variables are written inside the lambda, so the values from
                        // its last, successful run are the ones acted on below.
                        isPaymentCompletedFromStateChange = isSubscribeCompleted
                        isUnsubscribeCompletedFromStateChange = isUnsubscribeCompleted

                        current.copy(
                            isLoading = false,
                            isError = false,
                            userIsAuthorized = userUseCase.isAuthorized(),
                            iptvLogin = accountUseCase.getCurrentAccount()?.iptvLogin,
                            productState = state,
                            subscriptionHorizontalLabels = buildSubscriptionLabels(state),
                            subscriptionBillingLabel = state.paymentStatus
                                .let { it as? ProductState.Status.Subscribed }
                                ?.subscription
                                ?.let { subscription -> subscription.getStatusText() },
                            isSubscribeOrUnsubscribeLoading = when {
                                // A finished operation always turns loading off. Otherwise a
                                // pending isSubscribing keeps it on, and in any other case the
                                // current value is kept.
                                isSubscribeOrUnsubscribeFinished -> false
                                wasLoadingSubscribeOrUnsubscribe -> true
                                else -> current.isSubscribeOrUnsubscribeLoading
                            },
                        )
                    }

                    // isSubscribing lasts for one emission only, while isPaymentStarted stays set
                    // so a later Subscribed status can still complete the payment.
                    if (wasLoadingSubscribeOrUnsubscribe) {
                        isSubscribing = false
                    }
                    if (isPaymentCompletedFromStateChange) {
                        isSubscribing = false
                        isPaymentStarted = false
                    }
                    if (isUnsubscribeCompletedFromStateChange) {
                        isUnsubscribing = false
                    }

                    // At most one signal is emitted per product emission, even when both
                    // completions are detected together.
                    if (isPaymentCompletedFromStateChange || isUnsubscribeCompletedFromStateChange) {
                        eventFlow.tryEmit(Unit)
                    }
                }
        }
    }

    /**
     * The flags and loading are set before the handler resolves the payment action, so the events
     * and emissions it triggers find a payment already started.
     */
    fun startSubscription(product: Purchasable.Product) {
        isSubscribing = true
        isPaymentStarted = true
        detailsState.update { it.copy(isSubscribeOrUnsubscribeLoading = true) }
        subscribeHandler.resolvePaymentAction(product)
    }

    /**
     * Only the subscription side is reset; isUnsubscribing and any retention popup are left as
     * they are.
     */
    fun resetSubscriptionState() {
        isSubscribing = false
        isPaymentStarted = false
        detailsState.update { it.copy(isSubscribeOrUnsubscribeLoading = false) }
    }

    fun clearPopup() {
        // Replaces the popup with a default instance and hides retention together.
        detailsState.update { it.copy(popup = Popup(), visibleRetention = false) }
    }

    /**
     * The reason and product ids are passed through unchanged; both are null when the call comes
     * from the confirmation box.
     */
    fun beginUnsubscription(
        subscription: SubscriptionItem,
        reason: String?,
        productIds: Set<String>?,
    ) {
        isUnsubscribing = true
        detailsState.update { it.copy(isSubscribeOrUnsubscribeLoading = true) }
        unsubscriptionHandler.confirmUnsubscription(subscription, reason, productIds)
    }

    fun unsubscribeItem(subscription: SubscriptionItem) {
        // Only asks the handler to begin. The confirmation or retention states it then reports are
        // handled by the collector in init.
        unsubscriptionHandler.startUnsubscribing(subscription)
    }

    /**
     * With a null item, only the flag and the popup are cleared and the handler is not told to
     * dismiss anything.
     */
    fun closeUnsubscribeDialog(item: SubscriptionItem?) {
        isUnsubscribing = false
        item?.let { unsubscriptionHandler.dismissUnsubscription(it) }
        clearPopup()
    }

    /**
     * A null index means nothing is focused, so the ticker is cancelled.
     */
    fun updateCardTicker(index: Int?, columns: Int, collectionsItems: List<CardItem>) {
        if (index == null) {
            cardTickerManager.cancelJob()
            return
        }
        // Cards of the focused row and of the rows right above and below it
        val visibleCards = (index - 1..index + 1).flatMap { lineIndex ->
            val from = lineIndex * columns
            val clampedFrom = from.coerceIn(0, collectionsItems.size)
            val clampedTo = (from + columns).coerceIn(0, collectionsItems.size)
            collectionsItems.subList(clampedFrom, clampedTo)
        }
        // The ticker runs only while at least one nearby card is a program event or a channel; any
        // other content stops it.
        if (visibleCards.any { it.contentIdentity.type == ContentType.PROGRAM_EVENTS || it.contentIdentity.type == ContentType.CHANNELS }) {
            cardTickerManager.start()
        } else {
            cardTickerManager.cancelJob()
        }
    }

    /**
     * This is a thin pass-through to the group manager; the ViewModel adds no state of its own
     * here.
     */
    fun loadTvManagerData(slug: String, contentIdentity: ContentIdentity): TvManagerAllIdData =
        tvGroupManager.buildAllIdData(slug, contentIdentity)

    fun updateSelectedIndex(selectedIndex: Int) {
        // Stores the focused index of the tab collection in the screen state.
        detailsState.update { it.copy(lastTabCollectionFocusedIndex = selectedIndex) }
    }

    fun showAttentionBox(data: AttentionBoxData) {
        attentionBoxManager.show(data)
    }

    /**
     * Before the base cleanup runs, the pending dialog event is cleared, the shared attention box
     * is hidden, the ticker is stopped and the product observer is cancelled.
     */
    override fun onCleared() {
        subscribeHandler.eventShowDialog.resetReplayCache()
        attentionBoxManager.hide()
        cardTickerManager.stop()
        detailsJob?.cancel()
        detailsJob = null
        super.onCleared()
    }

    /**
     * Builds at most two horizontal labels from the product's best plan: the price first, then the
     * period, each present only when its text is non-null. The list is empty when there is no best
     * plan.
     */
    private fun buildSubscriptionLabels(state: ProductState): List<SubscriptionLabel> {
        val plan = state.product.bestPlan
        val formatted = plan
            ?.let { it.formatPlanPrice(resources) }

        val priceLabels = formatted
            ?.let { priceData ->
                listOfNotNull(
                    priceData.priceText?.let { priceText ->
                        SubscriptionLabel(
                            imgResId = by.a1.common.R.drawable.d,
                            title = priceText,
                            type = SubscriptionLabelType.HORIZONTAL
                        )
                    },
                    priceData.periodText?.let { periodText ->
                        SubscriptionLabel(
                            imgResId = by.a1.uikit.R.drawable.b,
                            title = periodText,
                            type = SubscriptionLabelType.HORIZONTAL,
                        )
                    },
                )
            }
            .orEmpty()

        return priceLabels
    }
}
