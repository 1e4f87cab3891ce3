/*
 * Turns a user's choice to buy, rent or subscribe into an auth request, navigation to a selection
 * screen, or a payment run, and reports results as one-shot events. The resolvePaymentAction
 * overloads check authorization and how many plans or methods are left. When exactly one path
 * remains, they build PaymentParams and push them into a private flow. Nothing is processed unless
 * collectPaymentEvent is being collected: it stores each params value, sends analytics, starts a
 * StartPaymentFlow and turns each response status into a dialog, navigation, PIN, auth or
 * completion event. pinCodeEntered and subscribeConfirmed re-emit the stored params with extra
 * flags, which restarts the run.
 */
package by.a1.common.helpers.payment

import android.content.res.Resources

import by.a1.common.R
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.content.paymentMethods.PaymentMethodItem
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.features.analytics.toAnalyticsPaymentMethod
import by.a1.common.features.subscriptions.ConfirmSubscribeDialogState
import by.a1.common.payments.IndirectPaymentItem
import by.a1.common.payments.PaymentStatus
import by.a1.common.payments.formatPlanPrice
import by.a1.common.payments.paymentFlow.PaymentParams
import by.a1.common.payments.paymentFlow.ProductPaymentStatus
import by.a1.common.payments.paymentFlow.StartPaymentFlow
import by.a1.common.payments.products.items.PhaseItem
import by.a1.common.payments.products.items.PlanItem
import by.a1.common.payments.products.items.PromoCodeItem

import com.talnemex.analytics.Analytics
import com.talnemex.analytics.purchaseEvent
import com.talnemex.analytics.subscriptionEvent
import com.talnemex.kotlin.extensions.coroutine.createSharedFlow

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flatMapLatest

import toothpick.InjectConstructor

@InjectConstructor
open class SubscribeHandler(
    private val userUseCase: UserUseCase,
    private val configUseCase: ConfigUseCase,
    private val resources: Resources,
) : ISubscribeHandler {

    override val eventPaymentCompleted = createSharedFlow<Unit>()

    override val eventNeedAuth = createSharedFlow<Unit>()

    override val eventPinRequired = createSharedFlow<Unit>()

    override val eventShowDialog = createSharedFlow<ShowDialog>()

    override val eventPaymentNavigation = createSharedFlow<PaymentDirection>()

    private val paymentParamsFlow = createSharedFlow<PaymentParams>()

    /**
     * When false, an indirect-payment status shows a dialog instead of navigating. Subclasses can
     * override it.
     */
    open val canNavigate: Boolean = true

    /**
     * Read only when new params arrive. When true, the run uses startImmediatePaymentIfPossible
     * instead of invoking the flow normally, so changing it affects later runs, not one already in
     * progress.
     */
    open var needsAuth: Boolean = false
    /**
     * Last params that reached the flow, kept for the PIN and confirmation retries. It is null
     * until the first emission, and then those retries do nothing. It is never cleared here.
     */
    private var pendingParams: PaymentParams? = null

    override suspend fun collectPaymentEvent() {
        // flatMapLatest cancels the previous payment run when newer params arrive, so a retry with
        // pinChecked replaces the run that asked for the PIN.
        paymentParamsFlow.flatMapLatest {
            pendingParams = it
            // Analytics are sent on every emission, retries included.
            trackPaymentAnalytics(it.paymentInfo)
            when {
                needsAuth -> StartPaymentFlow(it).startImmediatePaymentIfPossible()
                else -> StartPaymentFlow(it)()
            }
        }.collectLatest { response ->
            when (val status = response.status) {
                // Navigation needs both canNavigate and a non-null indirectPayment. If canNavigate
                // is true but the item is null, nothing is emitted.
                ProductPaymentStatus.NeedShowIndirectPayment -> {
                    if (canNavigate) response.indirectPayment?.let {
                        eventPaymentNavigation.tryEmit(indirectPayment(it))
                    } else {
                        eventShowDialog.tryEmit(ShowDialog.NeedShowIndirectPayment)
                    }
                }

                ProductPaymentStatus.AcceptanceRequired -> {
                    response.acceptanceRequirement?.let { requirement ->
                        val event = when {
                            // Conflicts plus the server flag give a confirmation that lists the
                            // conflicting plans.
                            requirement.hasConflicts && configUseCase.serverGeneratedConfig.cancelConflictingPlans ->
                                ShowDialog.ConfirmSubscribe(
                                    state = ConfirmSubscribeDialogState(
                                        requirement.title,
                                        requirement.warning,
                                        requirement.conflicts
                                    )
                                )

                            // Conflicts without the server flag only produce a warning listing the
                            // products.
                            requirement.hasConflicts ->
                                ShowDialog.ConflictingProductsWarning(requirement.conflicts!!)

                            // A warning with no conflicts gives a confirmation with no product
                            // list.
                            requirement.hasWarning ->
                                ShowDialog.ConfirmSubscribe(
                                    state = ConfirmSubscribeDialogState(
                                        requirement.title,
                                        requirement.warning,
                                        null
                                    )
                                )

                            else -> null
                        }
                        // With no conflicts and no warning, no dialog is emitted and the run waits
                        // for nothing further.
                        event?.let {
                            eventShowDialog.tryEmit(it)
                        }
                    }
                }

                ProductPaymentStatus.NeedFillProfile ->
                    eventShowDialog.tryEmit(ShowDialog.FillFullName)

                ProductPaymentStatus.PaymentAlreadyInProgress ->
                    eventShowDialog.tryEmit(ShowDialog.PaymentAlreadyInProgress)

                // The run is resumed by pinCodeEntered, which re-sends the pending params.
                ProductPaymentStatus.PinCheckRequired ->
                    eventPinRequired.tryEmit(Unit)

                ProductPaymentStatus.NeedAuth ->
                    eventNeedAuth.tryEmit(Unit)

                ProductPaymentStatus.Success ->
                    eventPaymentCompleted.tryEmit(Unit)

                is ProductPaymentStatus.Error ->
                    eventShowDialog.tryEmit(ShowDialog.PaymentError(status.errorStatus))
            }
        }
    }

    /**
     * The copy with pinChecked becomes pendingParams once it is collected, so a later
     * subscribeConfirmed keeps pinChecked as well.
     */
    override fun pinCodeEntered() {
        pendingParams?.let { paymentParamsFlow.tryEmit(it.copy(pinChecked = true)) }
    }

    override fun subscribeConfirmed() {
        pendingParams?.let {
            // Sets both acceptance flags in one re-emission, whichever dialog led here.
            paymentParamsFlow.tryEmit(it.copy(conflictsAccepted = true, warningShown = true))
        }
    }

    /**
     * Unauthorized users get only eventNeedAuth. Payment starts directly only when payImmediately
     * is set and the purchasable exposes a single purchasable, plan and method combination.
     * Otherwise paymentDirectionFor picks a screen. For example, payImmediately=false always
     * navigates, even when a single option exists.
     */
    override fun resolvePaymentAction(
        purchasable: Purchasable,
        promoCode: PromoCodeItem?,
        payImmediately: Boolean
    ) {
        if (!userUseCase.isAuthorized()) {
            eventNeedAuth.tryEmit(Unit)
            return
        }
        val single = purchasable.singlePaymentOptionOrNull
        if (payImmediately && single != null) {
            emitPaymentParams(single.purchasable, single.planItem, single.methodItem, promoCode)
        } else {
            eventPaymentNavigation.tryEmit(purchasable.paymentDirectionFor(promoCode))
        }
    }

    /**
     * With a plan already chosen, a plan that has exactly one method (singleMethodOrNull) pays at
     * once. Otherwise navigation goes to method selection for that plan.
     */
    override fun resolvePaymentAction(
        purchasable: Purchasable,
        plan: PlanItem,
        promoCode: PromoCodeItem?
    ) {
        if (!userUseCase.isAuthorized()) {
            eventNeedAuth.tryEmit(Unit)
            return
        }
        val paymentMethod = plan.singleMethodOrNull
        if (paymentMethod != null) {
            emitPaymentParams(purchasable, plan, paymentMethod, promoCode)
        } else {
            eventPaymentNavigation.tryEmit(methodSelection(purchasable.identity, plan.id, promoCode))
        }
    }

    /**
     * A fully specified choice skips the auth check and goes straight to the payment flow.
     */
    override fun resolvePaymentAction(
        purchasable: Purchasable,
        plan: PlanItem,
        paymentMethod: PaymentMethodItem,
        promoCode: PromoCodeItem?
    ) {
        emitPaymentParams(purchasable, plan, paymentMethod, promoCode)
    }

    private fun emitPaymentParams(
        purchasable: Purchasable,
        plan: PlanItem,
        paymentMethod: PaymentMethodItem,
        promoCode: PromoCodeItem?
    ) {
        // Content becomes Rent info and a product becomes Subscription info. The plan is cast to
        // the matching subtype, so content needs a rent plan and a product needs a subscription
        // plan.
        val info = when (purchasable) {
            is Purchasable.Content ->
                PaymentParams.Info.Rent(
                    contentIdentity = purchasable.identity,
                    plan = plan as PlanItem.Rent,
                    paymentMethod = paymentMethod,
                    promo = promoCode,
                )
            is Purchasable.Product ->
                PaymentParams.Info.Subscription(
                    productId = purchasable.id,
                    productName = purchasable.title,
                    plan = plan as PlanItem.Subscription,
                    paymentMethod = paymentMethod,
                    promo = promoCode,
                )
        }
        paymentParamsFlow.tryEmit(PaymentParams(info))
    }

    /**
     * Builds up to two paragraphs joined by a blank line. With a name and a price, the name and
     * price go into R2, which is then wrapped in Z3. With only a price, Y2 is used. With neither,
     * the first paragraph is left out. For example, name "Basic", no price and products ["A","B"]
     * give Z3 with "Basic", then K2 with "A, B". The result is an empty string when no paragraph
     * applies.
     */
    fun buildConfirmSubscribeMessage(state: ShowDialog.ConfirmSubscribe): String {
        val priceText = state.state.planToMethod?.let { (plan, method) ->
            plan.formatPlanPrice(resources, method)?.evergreenPriceText
        }

        val productName = state.state.productName?.let { name ->
            priceText?.let { resources.getString(R.string.R2, name, priceText) } ?: name
        }

        val productAndPriceText = productName?.let {
            resources.getString(R.string.Z3, productName)
        } ?: priceText?.let {
            resources.getString(R.string.Y2, priceText)
        }

        // The unsubscribe paragraph is added only when the joined names are not blank.
        val unsubscribeText = state.state.productsToUnsubscribe?.joinToString(", ")?.let {
            if (it.isNotBlank()) resources.getString(R.string.K2, it) else null
        }

        return listOfNotNull(productAndPriceText, unsubscribeText).joinToString(separator = "\n\n")
    }

    /**
     * Returns null for an empty list or for names that join to blank text.
     */
    fun buildConflictingProductsMessage(state: ShowDialog.ConflictingProductsWarning): String? {
        return state.productsToUnsubscribe
            .joinToString(", ")
            .takeIf { it.isNotBlank() }
            ?.let { resources.getString(R.string.L2, it) }
    }

    /**
     * Nothing is sent when the plan has no first phase or the payment method has no analytics
     * mapping. Rent events carry whether the duration is limited, and subscription events carry
     * the duration as its analytics string.
     */
    private fun trackPaymentAnalytics(info: PaymentParams.Info) {
        val purchaseType = info.paymentMethod.toAnalyticsPaymentMethod()
        val plan = info.plan.firstPhase ?: return
        val analyticEvent = purchaseType?.let {
            when (info) {
                is PaymentParams.Info.Rent ->
                    purchaseEvent(
                        it,
                        info.contentIdentity.id,
                        !plan.duration.isUnlimited(),
                        null,
                        plan.type.code
                    )

                is PaymentParams.Info.Subscription ->
                    subscriptionEvent(
                        info.productName,
                        it,
                        plan.duration.toAnalyticsString(),
                        plan.type.code,
                    )
            }
        }
        analyticEvent?.let {
            Analytics.sendEvent(analyticEvent)
        }
    }

    /**
     * Dialog requests emitted on eventShowDialog. ConfirmSubscribe and ConflictingProductsWarning
     * are turned into text by the message builders above.
     */
    sealed class ShowDialog {
        data object FillFullName : ShowDialog()
        data object PaymentAlreadyInProgress : ShowDialog()
        data object NeedShowIndirectPayment : ShowDialog()

        data class ConfirmSubscribe(
            val state: ConfirmSubscribeDialogState,
        ) : ShowDialog()

        data class PaymentError(
            val errorStatus: PaymentStatus.Error,
        ) : ShowDialog()

        data class ConflictingProductsWarning(
            val productsToUnsubscribe: List<String>,
        ) : ShowDialog()
    }

    companion object {
        // region Navigation events

        fun indirectPayment(paymentItem: IndirectPaymentItem) =
            PaymentDirection.IndirectPayment(paymentItem = paymentItem)

        fun planSelection(
            product: PurchasableIdentity.Product,
            promoCode: PromoCodeItem?,
        ) =
            PaymentDirection.PlanSelection(
                purchasableId = product,
                promoCode = promoCode,
            )

        fun methodSelection(
            product: PurchasableIdentity,
            planId: String,
            promoCode: PromoCodeItem?
        ) =
            PaymentDirection.MethodSelection(
                purchasableId = product,
                planId = planId,
                promoCode = promoCode,
            )

        fun contentPaymentOptions(
            content: PurchasableIdentity.Content,
            promoCode: PromoCodeItem?
        ) =
            PaymentDirection.ContentPaymentOptions(
                purchasableId = content,
                promoCode = promoCode,
            )

        /**
         * Rules are checked in this order. A single sub-purchasable with a single plan leads to
         * method selection for that plan. Otherwise, a single purchasable that is a product leads
         * to plan selection. Otherwise, when a promo code is given, the first rent plan with a
         * PROMO phase leads to method selection. For example, rent plans [no promo phase, promo
         * phase] pick the second. Anything left falls back to content payment options, with this
         * treated as content.
         */
        fun Purchasable.paymentDirectionFor(
            promoCode: PromoCodeItem?
        ): PaymentDirection {
            singlePurchasableToSinglePlanOrNull?.let { (subProduct, plan) ->
                return methodSelection(subProduct.identity, plan.id, promoCode)
            }
            singlePurchasableOrNull?.let {
                if (it is Purchasable.Product) {
                    return planSelection(it.identity, promoCode)
                }
            }
            if (promoCode != null) {
                plans.firstOrNull { plan ->
                    (plan is PlanItem.Rent) && plan.phases.any { it.type == PhaseItem.Type.PROMO }
                }?.let { plan ->
                    methodSelection(identity, plan.id, promoCode)?.let { return it }
                }
            }
            return contentPaymentOptions(
                content = (this as Purchasable.Content).identity,
                promoCode = promoCode,
            )
        }
        // endregion
    }
}
