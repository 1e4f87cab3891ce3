/*
 * Routes a purchase request either to a navigation step or into a running payment flow, and turns
 * that flow's status updates into one-shot UI events. The resolvePaymentAction overloads check
 * authorization and narrow down the purchasable, plan and method. They then either emit a
 * PaymentDirection or build a PurchaseInfo and push it into an internal input flow.
 * collectPaymentEvent must be collecting to consume that input: it stores the latest state, sends
 * analytics, runs StartPaymentFlow and maps each status to a dialog, navigation, auth, PIN or
 * completion event. pinCodeEntered and subscribeConfirmed re-send a copy of the stored state with
 * flags set, which starts the flow again.
 */
package com.talnemex.common.helpers.payment

import com.talnemex.analytics.Analytics
import com.talnemex.analytics.AnalyticsTracker
import com.talnemex.common.api.UserInfo
import com.talnemex.common.configs.globalConfig
import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.payments.IndirectPaymentItem
import com.talnemex.common.payments.PaymentStatus
import com.talnemex.common.payments.paymentFlow.PaymentFlowState
import com.talnemex.common.payments.paymentFlow.PaymentFlowStatus
import com.talnemex.common.payments.paymentFlow.StartPaymentFlow
import com.talnemex.common.payments.products.items.PhaseItem
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.utils.FlowFactory
import com.talnemex.utils.DebugLog
import confirmation.ConfirmState
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest
import paymentmethod.toPaymentType
import toothpick.InjectConstructor

@InjectConstructor
class SubscribeHandler : ISubscribeHandler {
    override val eventPaymentCompleted = FlowFactory.createEventFlow<Unit>()
    override val eventNeedAuth = FlowFactory.createEventFlow<Unit>()
    override val eventPinRequired = FlowFactory.createEventFlow<Unit>()
    override val eventShowDialog = FlowFactory.createEventFlow<DialogEvent>()
    override val eventPaymentNavigation = FlowFactory.createEventFlow<PaymentDirection>()
    /**
     * Each state emitted here starts a new run of the payment flow in collectPaymentEvent, and a
     * newer state cancels the run for the older one.
     */
    private val paymentFlowInput = FlowFactory.createEventFlow<PaymentFlowState>()
    /**
     * Holds the last state taken by collectPaymentEvent. It stays null until the first state is
     * collected, so pinCodeEntered and subscribeConfirmed do nothing before then.
     */
    private var paymentFlowState: PaymentFlowState? = null

    /**
     * Tracks nothing when the method has no payment type or the plan has no first phase. Otherwise
     * the when builds a rent or subscription event from the first phase, and that event is passed
     * to the tracker.
     */
    private fun sendPaymentAnalytics(purchaseInfo: PaymentFlowState.PurchaseInfo) {
        val paymentType = purchaseInfo.method.toPaymentType() ?: return
        val phase = purchaseInfo.plan.firstPhase ?: return
        when (purchaseInfo) {
            is PaymentFlowState.PurchaseInfo.RentPurchase ->
                Analytics.rentPurchaseEvent(
                    paymentType = paymentType,
                    movieId = purchaseInfo.identity.id,
                    hasDuration = phase.duration.isUnlimited.not(),
                    productType = null,
                    phaseType = phase.type.code,
                )

            is PaymentFlowState.PurchaseInfo.SubscriptionPurchase ->
                Analytics.subscriptionPurchaseEvent(
                    serviceId = purchaseInfo.productId,
                    paymentType = paymentType,
                    planDuration = phase.duration.toAnalyticsString(),
                    phaseType = phase.type.code,
                )
        }.let { AnalyticsTracker.track(it) }
    }

    private fun startPaymentFlow(
        purchasable: Purchasable,
        plan: PlanItem,
        method: PaymentMethodItem,
        promoCode: PromoCodeItem?
    ) {
        // The casts assume a Content purchasable comes with a Rent plan and a Product with a
        // Subscription plan; any other pairing throws ClassCastException.
        val purchaseInfo = when (purchasable) {
            is Purchasable.Content -> PaymentFlowState.PurchaseInfo.RentPurchase(
                plan = plan as PlanItem.Rent,
                identity = purchasable.identity,
                method = method,
                appliedPromoCode = promoCode
            )

            is Purchasable.Product -> PaymentFlowState.PurchaseInfo.SubscriptionPurchase(
                serviceName = purchasable.title,
                productId = purchasable.id,
                plan = plan as PlanItem.Subscription,
                method = method,
                appliedPromoCode = promoCode
            )
        }
        // Only queues the state; no payment work happens until collectPaymentEvent picks it up.
        paymentFlowInput.tryEmit(
            PaymentFlowState(purchaseInfo)
        )
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    override suspend fun collectPaymentEvent() {
        paymentFlowInput
            .transformLatest { state ->
                paymentFlowState = state
                // Analytics are sent for every state received, so the copies re-sent by
                // pinCodeEntered and subscribeConfirmed are tracked again.
                sendPaymentAnalytics(state.purchaseInfo)
                // Forwards every status of this flow run downstream; when a new state arrives,
                // transformLatest cancels this run before starting the next.
                emitAll(StartPaymentFlow(state).start())
            }
            .collectLatest { event ->
                val name = this@SubscribeHandler.javaClass.name
                // The check avoids building the log string when debug logging is off.
                if (DebugLog.isEnabled()) {
                    DebugLog.debug(name, "purchaseInternal ${event.status}")
                }
                // Each status produces at most one outgoing event; Conflicts and IndirectPayment
                // produce none when their payload is null.
                when (val status = event.status) {
                    is PaymentFlowStatus.Error -> eventShowDialog.tryEmit(DialogEvent.PaymentError(status.status))
                    PaymentFlowStatus.Completed -> eventPaymentCompleted.tryEmit(Unit)
                    PaymentFlowStatus.PinRequired -> eventPinRequired.tryEmit(Unit)
                    PaymentFlowStatus.NeedAuth -> eventNeedAuth.tryEmit(Unit)
                    PaymentFlowStatus.Conflicts -> {
                        event.conflicts?.let { conflicts ->
                            val event = when {
                                // Branch order matters. For example, with hasConflicts true and
                                // cancelConflictingPlans false, the second branch shows a warning
                                // even if needsConfirmation is also true.
                                conflicts.hasConflicts && globalConfig.baseConfig.cancelConflictingPlans ->
                                    DialogEvent.ConfirmSubscribe(
                                        state = ConfirmState(
                                            purchasableId = conflicts.purchasableId,
                                            planAndMethod = conflicts.planAndMethod,
                                            productsToUnsubscribe = conflicts.conflictingProducts
                                        )
                                    )

                                // Without conflict cancellation enabled, the user only gets a
                                // warning; the non-null assertion throws if conflictingProducts is
                                // null here.
                                conflicts.hasConflicts ->
                                    DialogEvent.ConflictingProductsWarning(
                                        productsToUnsubscribe = conflicts.conflictingProducts!!
                                    )

                                // With no conflicts but confirmation still required, the confirm
                                // dialog carries nothing to unsubscribe. If neither flag is set,
                                // no dialog is shown.
                                conflicts.needsConfirmation ->
                                    DialogEvent.ConfirmSubscribe(
                                        state = ConfirmState(
                                            purchasableId = conflicts.purchasableId,
                                            planAndMethod = conflicts.planAndMethod,
                                            productsToUnsubscribe = null
                                        )
                                    )

                                else -> null
                            }
                            event?.let { eventShowDialog.tryEmit(it) }
                        }
                    }

                    PaymentFlowStatus.Cancelled -> eventShowDialog.tryEmit(DialogEvent.PaymentCancelled)
                    PaymentFlowStatus.Unavailable -> eventShowDialog.tryEmit(DialogEvent.PaymentUnavailable)
                    // An indirect payment becomes a navigation event rather than a dialog.
                    PaymentFlowStatus.IndirectPayment -> event.indirectPaymentItem?.let {
                        eventPaymentNavigation.tryEmit(indirectPayment(it))
                    }
                }
            }
    }

    /**
     * Re-sends the stored state with pinEntered set, which cancels the current run and starts
     * StartPaymentFlow again with that flag.
     */
    override fun pinCodeEntered() {
        paymentFlowState?.let {
            paymentFlowInput.tryEmit(it.copy(pinEntered = true))
        }
    }

    /**
     * Sets both flags in one copy, so a single confirmation answers both the conflict check and
     * the subscribe confirmation on the next run.
     */
    override fun subscribeConfirmed() {
        paymentFlowState?.let {
            paymentFlowInput.tryEmit(
                it.copy(
                    conflictsConfirmed = true,
                    subscribeConfirmed = true
                )
            )
        }
    }

    /**
     * An unauthorized user only triggers eventNeedAuth. The flow starts directly only when a
     * single purchasable, plan and method can be derived and startImmediately is true. Otherwise,
     * including a single option with startImmediately false, navigation comes from
     * resolveDirection.
     */
    override fun resolvePaymentAction(
        purchasable: Purchasable,
        promoCode: PromoCodeItem?,
        startImmediately: Boolean
    ) {
        if (!UserInfo.isAuthorized()) {
            eventNeedAuth.tryEmit(Unit)
            return
        }

        purchasable.singlePaymentOptionOrNull?.let { (singlePurchasable, plan, method) ->
            if (startImmediately) {
                startPaymentFlow(singlePurchasable, plan, method, promoCode)
                return
            }
        }

        eventPaymentNavigation.tryEmit(
            purchasable.resolveDirection(promoCode)
        )
    }

    /**
     * With the plan already chosen, a plan with exactly one method starts payment at once;
     * otherwise the user is sent to method selection for this plan.
     */
    override fun resolvePaymentAction(
        purchasable: Purchasable,
        plan: PlanItem,
        promoCode: PromoCodeItem?
    ) {
        if (!UserInfo.isAuthorized()) {
            eventNeedAuth.tryEmit(Unit)
            return
        }

        plan.singleMethodOrNull?.let { method ->
            startPaymentFlow(purchasable, plan, method, promoCode)
            return
        }

        eventPaymentNavigation.tryEmit(
            methodSelection(purchasable.identity, plan.id, promoCode)
        )
    }

    /**
     * Unlike the other overloads, this one starts the flow without checking authorization.
     */
    override fun resolvePaymentAction(
        purchasable: Purchasable,
        plan: PlanItem,
        method: PaymentMethodItem,
        promoCode: PromoCodeItem?
    ) {
        startPaymentFlow(purchasable, plan, method, promoCode)
    }

    /**
     * Dialog requests sent through eventShowDialog, one per handled status.
     */
    sealed class DialogEvent {
        data class PaymentError(val errorStatus: PaymentStatus.Error) : DialogEvent()
        object PaymentCancelled : DialogEvent()
        object PaymentUnavailable : DialogEvent()
        data class ConfirmSubscribe(val state: ConfirmState) : DialogEvent()
        data class ConflictingProductsWarning(
            val productsToUnsubscribe: List<String>
        ) : DialogEvent()
    }

    companion object {
        private fun planSelection(
            purchasableId: PurchasableIdentity.Product,
            promoCode: PromoCodeItem?
        ) = PaymentDirection.PlanSelection(purchasableId, promoCode)

        fun indirectPayment(paymentItem: IndirectPaymentItem) =
            PaymentDirection.IndirectPayment(paymentItem)

        fun methodSelection(
            purchasableId: PurchasableIdentity,
            planId: String,
            promoCode: PromoCodeItem?
        ) = PaymentDirection.MethodSelection(purchasableId, planId, promoCode)

        private fun contentPaymentOptions(
            purchasableId: PurchasableIdentity.Content,
            promoCode: PromoCodeItem?
        ) = PaymentDirection.ContentPaymentOptions(purchasableId, promoCode)

        /**
         * Checks run in order. First, a single purchasable with a single plan goes to method
         * selection. Next, a single Product goes to plan selection. Then, with a promo code, the
         * first rent plan with a promo phase goes to method selection. Otherwise content payment
         * options are shown.
         */
        fun Purchasable.resolveDirection(
            promoCode: PromoCodeItem?
        ): PaymentDirection {
            singlePurchasableToSinglePlanOrNull?.let { (singlePurchasable, plan) ->
                return methodSelection(singlePurchasable.identity, plan.id, promoCode)
            }

            // Reached when no single purchasable with a single plan exists, for example a single
            // product offering two plans.
            val singlePurchasable = singlePurchasableOrNull
            if (singlePurchasable != null && singlePurchasable is Purchasable.Product) {
                return planSelection(singlePurchasable.identity, promoCode)
            }

            // With a promo code, a rent plan that has a promo phase goes straight to method selection
            val promoRentPlan = plans.takeIf { promoCode != null }?.firstOrNull { plan ->
                plan is PlanItem.Rent &&
                        plan.phases.any { it.type == PhaseItem.Type.PROMO }
            }

            // The fallback casts this to Content, so a Product that reaches this point throws
            // ClassCastException.
            return promoRentPlan?.let { methodSelection(identity, it.id, promoCode) }
                ?: contentPaymentOptions((this as Purchasable.Content).identity, promoCode)
        }
    }
}
