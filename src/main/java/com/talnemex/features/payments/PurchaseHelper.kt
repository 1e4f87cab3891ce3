package com.talnemex.features.payments

import android.content.res.Resources
import com.talnemex.features.dialog.AlertDialogState
import com.talnemex.features.pinCode.PinCodeValidationHelper
import com.talnemex.kotlin.extensions.rx.await
import com.talnemex.lib.R
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.v3.interactors.payment.StartPaymentFlowInteractor
import by.a1.common.payments.products.items.PromoCodeItem
import com.talnemex.v3.items.PaymentAcceptanceRequirement
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProductPaymentParams
import com.talnemex.v3.items.ProductPaymentStatus
import com.talnemex.v3.items.payments.CashPaymentMethod
import com.talnemex.v3.items.payments.ExternalPaymentMethod
import com.talnemex.v3.items.payments.MellatNewCardPayment
import com.talnemex.v3.items.payments.NewCardPaymentMethod
import com.talnemex.v3.items.payments.PaymentMethodItem
import com.talnemex.v3.navigation.Router
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * Starts the payment of a product ([StartPaymentFlowInteractor]) for a screen's presenter and answers each step that
 * the flow stops at: sign-in, the product's plans, a PIN, the warning to accept, an indirect payment page, or an error.
 * Dialogs go to [showDialog] (null once closed); pages open through the router that [showPopup] hands over.
 */
class PurchaseHelper(
    private val resources: Resources,
    private val pinInputHelper: PinCodeValidationHelper,
    private val showDialog: (AlertDialogState?) -> Unit,
    private val showPopup: ((Router) -> Unit) -> Unit
) {
    suspend fun subscribeImmediatelyOrStartPaymentFlow(product: ProductItem) =
        startPaymentFlow(ProductPaymentParams(product))

    /**
     * Pays [plan] of [product] by [method], chosen on the product's page (so its details count as shown);
     * [completedAction] runs once the payment succeeds. The older flow has no options for the three flags.
     */
    @Suppress("UNUSED_PARAMETER")
    suspend fun subscribe(
        product: ProductItem,
        plan: PaymentPlan.SubscriptionPlan,
        promo: PromoCodeItem?,
        useSavedCard: Boolean,
        popToPlaybackIfNotSubscribed: Boolean,
        filterServicesWithDisabledPinCode: Boolean,
        method: PaymentMethodItem,
        completedAction: () -> Unit
    ) = startPaymentFlow(
        ProductPaymentParams(product, plan, promo, detailsShown = true, paymentMethod = method),
        completedAction
    )

    @OptIn(ExperimentalCoroutinesApi::class)
    private suspend fun startPaymentFlow(params: ProductPaymentParams, completedAction: () -> Unit = {}) {
        val result = StartPaymentFlowInteractor(params).interact(NoParams()).await()
        when (result.status) {
            ProductPaymentStatus.NEED_AUTH -> showPopup { it.signIn() }
            ProductPaymentStatus.NEED_SHOW_DETAILS -> pinInputHelper.requestPinIfRequiredForSecurity {
                showPopup { it.showProductPurchaseFlow(result.params.product.id) }
            }
            ProductPaymentStatus.NEED_SHOW_METHODS -> if (result.params.plan != null) {
                showPopup { it.showProductPurchaseFlow(result.params.product.id, params.promo) }
            }
            ProductPaymentStatus.NEED_SHOW_INDIRECT_PAYMENT -> result.indirectPayment?.let { payment ->
                showPopup {
                    when (payment.method) {
                        is CashPaymentMethod -> it.showCashPayment(payment)
                        is MellatNewCardPayment -> it.showMellatPaymentPage(payment)
                        is NewCardPaymentMethod -> it.showNewCardPayment(payment)
                        is ExternalPaymentMethod -> it.showExternalPayment(payment)
                    }
                }
            }
            ProductPaymentStatus.ACCEPTANCE_REQUIRED -> result.acceptanceRequirement?.let {
                if (ask(warningMessage(it), resources.getString(R.string.subscribe))) {
                    startPaymentFlow(result.params.copy(conflictsAccepted = true, warningShown = true), completedAction)
                }
            }
            ProductPaymentStatus.NEED_FILL_PROFILE ->
                if (ask(resources.getString(R.string.please_fill_your_full_name), resources.getString(R.string.go_to_profile))) {
                    showPopup { it.showCurrentProfileEditor() }
                }
            ProductPaymentStatus.PAYMENT_ALREADY_IN_PROGRESS ->
                ask(resources.getString(R.string.payment_in_progress_error), resources.getString(android.R.string.ok), null)
            ProductPaymentStatus.PIN_CHECK_REQUIRED -> pinInputHelper.requestPin {
                startPaymentFlow(result.params.copy(pinValidated = true), completedAction)
            }
            ProductPaymentStatus.SUCCESS -> completedAction()
        }
    }

    /** The subscribe question (with the price to pay now, if any), then the products that it ends. */
    private fun warningMessage(requirement: PaymentAcceptanceRequirement): String {
        val product = requirement.immediatePaymentPrice
            ?.let { resources.getString(R.string.product_name_with_price, requirement.subscriptionProductName, it) }
            ?: requirement.subscriptionProductName
        val conflicts = requirement.productsToUnsubscribe
            ?.takeIf { it.isNotEmpty() }
            ?.let { resources.getString(R.string.plan_conflict_message, it.joinToString(", ")) }
        return listOfNotNull(resources.getString(R.string.subscribe_question, product), conflicts).joinToString("\n\n")
    }

    /** Shows a dialog and waits for it: true when its positive button was chosen. */
    private suspend fun ask(
        message: String,
        positive: String,
        negative: String? = resources.getString(android.R.string.cancel)
    ): Boolean {
        val answer = CompletableDeferred<Boolean>()
        showDialog(
            AlertDialogState(
                message = message,
                positiveButtonText = positive,
                negativeButtonText = negative,
                onResult = { answer.complete(it == AlertDialogState.Result.POSITIVE) },
                onDismiss = { answer.complete(false) }
            )
        )
        return try {
            answer.await()
        } finally {
            showDialog(null)
        }
    }
}
