/*
 * Holds the state of a promo code screen and drives two steps: activatePromoCode checks a code and
 * loads the products it unlocks, then subscribe pays for the first plan of the first product.
 * Client users go through an invoice, a payment and status polling; other users get an SMS
 * purchase request. Every result reaches the UI only through the stateFlow fields, which the catch
 * blocks and collectors set. subscribe relies on promoCodeInfo already holding a non-empty product
 * list, because it reads that list with first().
 */
package by.a1.androidTv.screens.promoCode

import androidx.lifecycle.viewModelScope

import by.a1.androidTv.R
import by.a1.common.TvApplication
import by.a1.common.api.UserInfo
import by.a1.common.api.errors.ApiError
import by.a1.common.content.paymentMethods.PaymentMethodsRepository
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.content.products.ProductsRepository
import by.a1.common.content.purchasableContent.product.PayTypeClientFlow
import by.a1.common.content.purchasableContent.product.Product
import by.a1.common.content.subscriptions.SubscriptionsRepository
import by.a1.common.features.main.BaseViewModel
import by.a1.common.helpers.payment.SubscribeHandler
import by.a1.common.payments.PaymentStatus
import by.a1.common.payments.dtos.PaymentDto
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.users.UserRepository

import com.talnemex.kotlin.extensions.coroutine.launchIO
import com.talnemex.kotlin.extensions.coroutine.stateFlow

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

import toothpick.Scope
import toothpick.ktp.KTP

/**
 * Dependencies default to instances from a Toothpick subscope of the root scope, and
 * ISubscribeHandler calls are delegated to subscribeHandler.
 */
class PromoCodeViewModel(
    private val scope: Scope = KTP.openRootScope().openSubScope(PromoCodeViewModel::class.java),
    private val userRepository: UserRepository = scope.getInstance(UserRepository::class.java),
    private val subscribeHandler: SubscribeHandler = scope.getInstance(SubscribeHandler::class.java)
) : BaseViewModel(), ISubscribeHandler by subscribeHandler {
    /**
     * The accepted promo code. It is set only when activation returns an available item and is
     * reset to null on failure or when the code unlocks no products; its code is passed when the
     * invoice is created.
     */
    private val promoCodeSuccess = stateFlow<PromoCodeItem?>(null)
    /**
     * Pair of (error shown, message text); changePromoCodeErrorValue falls back to
     * errorResponseText when no text is given.
     */
    val promoCodeError = stateFlow<Pair<Boolean, String>>(false to "")
    val visibleLoader = stateFlow(false)
    /**
     * Pair of the accepted promo item and its products, filled only when the product list is
     * non-empty.
     */
    val promoCodeInfo =
        stateFlow<Pair<PromoCodeItem?, List<Product>>>(null to listOf())
    val showSuccessActivateDialog = stateFlow(false)
    val showLoaderWhenPayPromo = stateFlow(false)
    val showSuccessSendSmsDialog = stateFlow(false)

    private val subscriptionRepository = scope.getInstance(SubscriptionsRepository::class.java)
    private val productsRepository = scope.getInstance(ProductsRepository::class.java)
    private val paymentMethodsRepository = scope.getInstance(PaymentMethodsRepository::class.java)

    /**
     * Read once from the application resources when the view model is built.
     */
    private val errorResponseText = TvApplication.instance.getString(R.string.promo_error_response)

    companion object {
        // Milliseconds between payment status requests, so polls after the first one come 10
        // seconds apart.
        private const val CHECK_STATUS_DELAY = 10_000L

    }

    /**
     * Pays an invoice and then streams the status of the resulting payment. For PAY_PROMO the
     * polled id comes from PaymentDto.generateSuccess() once payByPromo returns; for PAY_OPERATOR
     * it comes from the payOperator result.
     */
    private fun payClientSubscription(
        invoiceId: String,
        payTypeClientFlow: PayTypeClientFlow,
        planId: String
    ) = flow {
        val payment = when (payTypeClientFlow) {
            PayTypeClientFlow.PAY_PROMO -> {
                subscriptionRepository.payByPromo(invoiceId)
                PaymentDto.generateSuccess()
            }

            PayTypeClientFlow.PAY_OPERATOR -> {
                subscriptionRepository.payOperator(invoiceId)
            }
        }
        emit(payment.id)
    }.transformLatest { paymentId ->
        emitAll(checkPaymentStatusClientPromo(paymentId, planId))
    }.catch {
        resetShowLoaderWhenPayPromo()
        changePromoCodeErrorValue(true)
    }

    /**
     * Polls recursively: the first request runs at once, and each later one waits
     * CHECK_STATUS_DELAY. It recurses only while the status is Pending; for example Pending,
     * Pending, Purchased means requests at 0s, 10s and 20s.
     */
    private fun checkPaymentStatusClientPromo(
        paymentId: String,
        planId: String,
        isFirstRequest: Boolean = true
    ): Flow<PaymentStatus> = flow {
        if (isFirstRequest.not()) {
            delay(CHECK_STATUS_DELAY)
        }
        val payment = subscriptionRepository.getPayment(paymentId)
        val paymentStatus = PaymentStatus.fromPayment(payment, planId)
        emit(paymentStatus)
        // Keeps polling while the payment is still pending
        if (paymentStatus is PaymentStatus.Pending) {
            emitAll(checkPaymentStatusClientPromo(paymentId, planId, false))
        }
    }.catch {
        resetShowLoaderWhenPayPromo()
        updateShowSuccessActivateDialog(true)
    }

    private suspend fun activateClientPromo() {
        val planId = promoCodeInfo.value.second.first().plans.first().id
        // FREE_ACCESS_PROMO maps to "promo_code" and DISCOUNT_PROMO to "operator"; any other or
        // null type gives an empty provider, which then selects PAY_PROMO.
        val provider = when (promoCodeInfo.value.first?.type) {
            PromoCodeItem.Type.FREE_ACCESS_PROMO -> "promo_code"
            PromoCodeItem.Type.DISCOUNT_PROMO -> "operator"
            else -> ""
        }
        val paymentTypeFlow =
            if (provider == "operator") PayTypeClientFlow.PAY_OPERATOR else
                PayTypeClientFlow.PAY_PROMO

        // The chain runs as create invoice, then take its id, then pay, then collect the payment
        // statuses.
        flow {
            emit(
                subscriptionRepository.createSubscriptionInvoice(
                    planId,
                    provider,
                    promoCodeSuccess.value?.code
                )
            )
        }
            .map { it.data.id }
            .transformLatest { invoiceId ->
                emitAll(payClientSubscription(invoiceId, paymentTypeFlow, planId))
            }
            .catch {
                resetShowLoaderWhenPayPromo()
                changePromoCodeErrorValue(true)
            }
            .collectLatest { status ->
                when (status) {
                    is PaymentStatus.Purchased -> {
                        resetShowLoaderWhenPayPromo()
                        updateShowSuccessActivateDialog(true)
                    }

                    is PaymentStatus.Pending -> {
                        // The loader stays on while the payment is pending, and the dialog remains
                        // hidden until a final status arrives.
                        showLoaderWhenPayPromo.value = true
                        updateShowSuccessActivateDialog(false)
                    }

                    is PaymentStatus.Error -> {
                        changePromoCodeErrorValue(true)
                        resetShowLoaderWhenPayPromo()
                        updateShowSuccessActivateDialog(false)
                    }

                    else -> {
                        resetShowLoaderWhenPayPromo()
                        updateShowSuccessActivateDialog(false)
                    }
                }
            }
    }

    /**
     * Uses tryEmit on the state flow rather than assigning the value.
     */
    fun updateShowSuccessSendSmsDialog(showDialog: Boolean) = showSuccessSendSmsDialog.tryEmit(showDialog)

    fun updateShowSuccessActivateDialog(showDialog: Boolean) = showSuccessActivateDialog.tryEmit(showDialog)

    /**
     * For users who are not clients, waits 500 ms and then requests an SMS purchase for the first
     * plan of the first product. Success shows the SMS dialog, and failure hides it and shows the
     * generic error.
     */
    private suspend fun activateNoClientPromo() {
        delay(500)
        flow {
            val planId = promoCodeInfo.value.second.first().plans.first().id
            subscriptionRepository.sendSMSToPurchaseSubscription(planId)
            emit(Unit)
        }.catch {
            updateShowSuccessSendSmsDialog(false)
            resetShowLoaderWhenPayPromo()
            changePromoCodeErrorValue(true)
        }.collectLatest {
            updateShowSuccessSendSmsDialog(true)
            resetShowLoaderWhenPayPromo()
        }
    }

    private fun resetShowLoaderWhenPayPromo() {
        showLoaderWhenPayPromo.value = false
    }

    /**
     * Entry point for purchase. It shows the pay loader first and then branches on
     * UserInfo.isClient().
     */
    fun subscribe() = viewModelScope.launchIO {
        showLoaderWhenPayPromo.value = true
        if (UserInfo.isClient())
            activateClientPromo()
        else
            activateNoClientPromo()
    }

    private fun changeVisibleLoaderValue(isVisible: Boolean) {
        visibleLoader.value = isVisible
    }

    /**
     * Keeps the loader visible until products arrive. An empty list is treated like an invalid
     * code and clears promoCodeSuccess; the loader is hidden in both cases.
     */
    private fun loadAvailableProductsAndRentPlans(promoCodeItem: PromoCodeItem) =
        viewModelScope.launch {
            productsRepository
                .getProducts(promoCodeItem)
                .catch {
                    resetShowLoaderWhenPayPromo()
                    changeVisibleLoaderValue(false)
                    changePromoCodeErrorValue(true)
                }
                .collectLatest {
                    if (it.isNotEmpty()) {
                        promoCodeInfo.value = promoCodeSuccess.value to it
                    } else {
                        changePromoCodeErrorValue(true, TvApplication.instance.getString(R.string.promo_invalid))
                        promoCodeSuccess.value = null
                    }
                    changeVisibleLoaderValue(false)
                }
        }

    fun changePromoCodeErrorValue(isError: Boolean, text: String = errorResponseText) {
        promoCodeError.value = isError to text
    }

    /**
     * Clears the results of any earlier code before the request, so promoCodeInfo never mixes an
     * old product list with a new code.
     */
    fun activatePromoCode(promoCode: String) = viewModelScope.launch {
        promoCodeInfo.value = null to listOf()
        promoCodeSuccess.value = null
        changeVisibleLoaderValue(true)
        delay(500L)
        flow {
            emit(userRepository.activatePromoCodeOnTv(promoCode))
        }.catch {
            // An ApiError with a 4xx status is reported as an invalid code, and any other failure
            // gets the generic response text.
            val errorText = if (it is ApiError && it.status in 400..499) {
                TvApplication.instance.getString(R.string.promo_invalid)
            } else {
                errorResponseText
            }

            changeVisibleLoaderValue(false)
            changePromoCodeErrorValue(true, errorText)
            promoCodeSuccess.value = null
        }.collectLatest { promoCodeItem ->
            if (promoCodeItem.available) {
                promoCodeSuccess.value = promoCodeItem
                changePromoCodeErrorValue(false)
                loadAvailableProductsAndRentPlans(promoCodeItem)
            } else {
                changeVisibleLoaderValue(false)
                changePromoCodeErrorValue(true, TvApplication.instance.getString(R.string.promo_invalid))
                promoCodeSuccess.value = null
            }
        }
    }
}
