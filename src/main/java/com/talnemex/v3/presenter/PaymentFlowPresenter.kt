/*
 * Runs one payment attempt for a product and reacts to the status the attempt returns.
 * startPaymentFlow runs StartPaymentFlowInteractor while the view is attached and dispatches on
 * the result: sign-in, product details, a warning dialog, an indirect payment page, the product
 * purchase flow, error messages or a PIN check. Two branches loop back into startPaymentFlow with
 * changed params. A passed PIN check retries straight away. An accepted warning retries through
 * the pending params, which showAcceptanceRequirement stores and onPaymentWarningAccepted
 * consumes. That field is the only state the methods share, so acceptance starts nothing unless a
 * requirement was shown first.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.PaymentFlow
import com.talnemex.v3.interactors.payment.StartPaymentFlowInteractor
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProductPaymentParams
import com.talnemex.v3.items.ProductPaymentResponse
import com.talnemex.v3.items.ProductPaymentStatus
import by.a1.common.payments.products.items.PromoCodeItem
import com.talnemex.v3.items.payments.CashPaymentMethod
import com.talnemex.v3.items.payments.ExternalPaymentMethod
import com.talnemex.v3.items.payments.IndirectPaymentItem
import com.talnemex.v3.items.payments.MellatNewCardPayment
import com.talnemex.v3.items.payments.NewCardPaymentMethod

class PaymentFlowPresenter : MvpPresenter<PaymentFlow.View>(), PaymentFlow.Presenter {

    /**
     * Pending retry params between showing the warning dialog and its acceptance; only one is
     * kept, so a later requirement overwrites an earlier one.
     */
    private var paimentToStartWhenWarningAccepted: ProductPaymentParams? = null

    /**
     * Child presenter bound to the view's pinCodeValidatorView, used both for the
     * PIN_CHECK_REQUIRED retry and for the security check before opening product details.
     */
    val pinCodeValidator = bindChildTo(PinCodeValidatorPresenter()) { it.pinCodeValidatorView }

    private fun showAcceptanceRequirement(paymentResponse: ProductPaymentResponse) {
        if (paymentResponse.acceptanceRequirement != null) {
            // The retry carries conflictsAccepted = true and warningShown = true.
            // If the response has no requirement, nothing is stored or shown.
            paimentToStartWhenWarningAccepted =
                    paymentResponse
                            .params
                            .copy(conflictsAccepted = true, warningShown = true)
            // Only the dialog is shown here; the payment resumes only when the view reports
            // acceptance through onPaymentWarningAccepted.
            view?.showPaymentWarningDialog(paymentResponse.acceptanceRequirement)
        }
    }

    private fun showIndirectPaymentPage(result: ProductPaymentResponse) {
        // A response without indirectPayment opens no page.
        result.indirectPayment?.let {
            showIndirectPaymentPageInternal(it)
        }
    }

    private fun showIndirectPaymentPageInternal(payment: IndirectPaymentItem) {
        // The page is chosen by the runtime type of the method; a method type not listed here
        // opens no page.
        when (payment.method) {
            is CashPaymentMethod -> view?.router?.showCashPayment(payment)
            is MellatNewCardPayment -> view?.router?.showMellatPaymentPage(payment)
            is NewCardPaymentMethod -> view?.router?.showNewCardPayment(payment)
            is ExternalPaymentMethod -> view?.router?.showExternalPayment(payment)
        }
    }

    private fun showPaymentMethodsList(result: ProductPaymentResponse, promo: PromoCodeItem?) {
        // The purchase flow opens only when the params carry a plan; the promo passed in is the
        // one from the params startPaymentFlow was called with, not from the response.
        if (result.params.plan != null) {
            view?.router?.showProductPurchaseFlow(result.params.product.id, promo)
        }
    }

    private fun validatePin(paymentResponse: ProductPaymentResponse) {
        pinCodeValidator.validatePin {
            // Restarts the whole flow with pinValidated = true once the PIN check passes.
            startPaymentFlow(paymentResponse.params.copy(pinValidated = true))
        }
    }

    override fun onPaymentWarningAccepted() {
        paimentToStartWhenWarningAccepted?.let {
            startPaymentFlow(it)
        }
        // Cleared after use so a repeated acceptance does not start the same payment a second
        // time; when nothing was pending this is a no-op.
        paimentToStartWhenWarningAccepted = null
    }

    /**
     * Opens the purchase flow for the product without a promo, after a PIN check only when
     * security requires one.
     */
    fun showDetails(product: ProductItem) {
        pinCodeValidator.validatePinIfRequiredForSecurity {
            view?.router?.showProductPurchaseFlow(product.id)
        }
    }

    /**
     * Statuses not listed below fall to else and do nothing, so the flow simply ends there.
     */
    fun startPaymentFlow(params: ProductPaymentParams) {
        runWhileViewAttached(
                StartPaymentFlowInteractor(params)
                        .toTask { result ->
                            when (result.status) {
                                ProductPaymentStatus.NEED_AUTH -> view?.router?.signIn()
                                // Uses the product from the response params, not from the params
                                // passed in.
                                ProductPaymentStatus.NEED_SHOW_DETAILS -> showDetails(result.params.product)
                                ProductPaymentStatus.ACCEPTANCE_REQUIRED -> showAcceptanceRequirement(result)
                                ProductPaymentStatus.NEED_SHOW_INDIRECT_PAYMENT -> showIndirectPaymentPage(result)
                                ProductPaymentStatus.NEED_SHOW_METHODS -> showPaymentMethodsList(result, params.promo)
                                ProductPaymentStatus.NEED_FILL_PROFILE -> view?.showFullNameRequiredError()
                                ProductPaymentStatus.PAYMENT_ALREADY_IN_PROGRESS -> view?.showPaymentInProgressError()
                                // For example, PIN_CHECK_REQUIRED leads to validatePin; on success
                                // the interactor runs again with the same params plus pinValidated
                                // = true and dispatches its new status here.
                                ProductPaymentStatus.PIN_CHECK_REQUIRED -> validatePin(result)
                                else -> Unit
                            }
                        }
        )
    }
}
