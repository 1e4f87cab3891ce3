/*
 * Runs promo code redemption for a TV account and exposes every step as state flows for the UI.
 * activatePromoCode checks the code with the server, stores it in selectedPromoCode and loads its
 * products into productsAndPlans. subscribe then picks a path from isAccountActive: client
 * accounts create an invoice, pay it and poll the payment, and other accounts get an SMS to buy
 * the plan. subscribe must follow a successful activation, because both paths read the first plan
 * of the first loaded product.
 */
package by.a1.androidTv.newscreens.personalaccount.promoCode

import androidx.lifecycle.viewModelScope
import by.a1.androidTv.R
import by.a1.common.TvApplication
import by.a1.common.api.errors.ApiError
import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase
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
import by.a1.datastore.repository.AppPreferences
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import com.talnemex.kotlin.extensions.coroutine.launchIO
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import toothpick.Scope
import toothpick.ktp.KTP

/**
 * Opens a Toothpick subscope named after this class, which supplies the repositories below, and
 * delegates ISubscribeHandler to subscribeHandler so its members are callable on this ViewModel.
 */
class PromoCodeViewModel(
    val scope: Scope = KTP.openRootScope().openSubScope(PromoCodeViewModel::class.java),
    val subscribeHandler: SubscribeHandler = scope.getInstance(SubscribeHandler::class.java, null),
) : BaseViewModel(), ISubscribeHandler by subscribeHandler {

    /**
     * Holds only a code the server reported as available; it is reset to null whenever activation
     * or product loading rejects the code.
     */
    private val selectedPromoCode = createStateFlow<PromoCodeItem?>(null)
    /**
     * The first value says whether the message is shown and the second is its text; hiding it
     * still sets the default error text.
     */
    val message = createStateFlow(false to "")
    val isActivating = createStateFlow(false)
    /**
     * Pairs the accepted promo code with its products; activatePromoCode resets it to null and an
     * empty list before each attempt.
     */
    val productsAndPlans = createStateFlow<Pair<PromoCodeItem?, List<Product>>>(null to emptyList())
    val isPurchased = createStateFlow(false)
    val isLoading = createStateFlow(false)
    val isSmsSent = createStateFlow(false)

    private val subscriptionsRepository: SubscriptionsRepository by lazy {
        scope.getInstance(SubscriptionsRepository::class.java, null)
    }
    private val productsRepository: ProductsRepository by lazy {
        scope.getInstance(ProductsRepository::class.java, null)
    }
    private val appPreferences: AppPreferences by lazy {
        scope.getInstance(AppPreferences::class.java, null)
    }

    private val defaultError = TvApplication.instance.getString(R.string.promo_code_error)

    private val accountUseCase: AccountUseCase by lazy {
        scope.getInstance(AccountUseCase::class.java, null)
    }

    /**
     * True only for a non-null account whose isClient is set; isVelcomUser gives the value until
     * the first emission, and Eagerly keeps the value current for the synchronous read in
     * subscribe.
     */
    val isAccountActive = accountUseCase.observeAccount()
        .map { it != null && it.isClient }
        .stateIn(viewModelScope, SharingStarted.Eagerly, accountUseCase.isVelcomUser())

    val scaleFactor = appPreferences.uiPreferences.uiScale.flow

    // Polls the payment every 10 seconds while it is pending
    private fun checkPaymentStatusClientPromo(
        paymentId: String,
        planId: String,
        isFirstRequest: Boolean = true
    ): Flow<PaymentStatus> = flow {
        // Only the first request runs at once, and each later poll waits first; a null payment
        // ends the flow with no emission.
        if (!isFirstRequest) delay(10000)
        val paymentDto = subscriptionsRepository.getPayment(paymentId) ?: return@flow
        val paymentStatus = PaymentStatus.fromPayment(paymentDto, planId)
        emit(paymentStatus)
        if (paymentStatus is PaymentStatus.Pending) {
            // Each pending status chains a fresh flow for the next poll, so polling stops at the
            // first non-pending status.
            emitAll(checkPaymentStatusClientPromo(paymentId, planId, false))
        }
    }.catch {
        isLoading.value = false
        setPurchased(true)
    }

    private fun setActivating(value: Boolean) {
        isActivating.value = value
    }

    private fun loadAvailableProductsAndRentPlans(promoCodeItem: PromoCodeItem) = viewModelScope.launch {
        productsRepository.getProducts(promoCodeItem)
            .catch {
                isLoading.value = false
                setActivating(false)
                showMessage(true)
            }
            .collect {
                if (it.isNotEmpty()) {
                    // Uses the current selectedPromoCode rather than the parameter;
                    // activatePromoCode stores the same item just before calling this.
                    productsAndPlans.value = selectedPromoCode.value to it
                } else {
                    val message = TvApplication.instance.getString(R.string.promo_code_invalid)
                    showMessage(true, message)
                    selectedPromoCode.value = null
                }
                // The activating flag is cleared once products arrive or the code is rejected;
                // a failed load clears it in catch.
                setActivating(false)
            }
    }

    /**
     * For PAY_PROMO the promo payment call's result is not used and the generated success DTO
     * supplies the id; for PAY_OPERATOR the returned payment supplies it. Either id is then
     * polled.
     */
    private fun payClientSubscription(invoiceId: String, payTypeClientFlow: PayTypeClientFlow, planId: String) = flow {
        val paymentDto = when (payTypeClientFlow) {
            PayTypeClientFlow.PAY_PROMO -> {
                subscriptionsRepository.payByPromo(invoiceId)
                PaymentDto.generateSuccess()
            }

            PayTypeClientFlow.PAY_OPERATOR -> {
                subscriptionsRepository.payOperator(invoiceId)
            }
        }
        emit(paymentDto.id)
    }.flatMapLatest {
        checkPaymentStatusClientPromo(it, planId)
    }.catch {
        isLoading.value = false
        showMessage(true)
    }

    /**
     * Loading is set before branching, and the branch uses isAccountActive as it stands at the
     * time of the call.
     */
    fun subscribe() = viewModelScope.launchIO {
        isLoading.value = true
        if (isAccountActive.value) {
            activateClientPromo()
        } else {
            activateNoClientPromo()
        }
    }

    /**
     * Returns whatever tryEmit reports for the new value.
     */
    fun setPurchased(newValue: Boolean): Boolean {
        return isPurchased.tryEmit(newValue)
    }

    fun setSmsSent(newValue: Boolean): Boolean {
        return isSmsSent.tryEmit(newValue)
    }

    private suspend fun activateClientPromo() {
        // Read outside any flow, so an empty product or plan list throws here and skips the catch
        // below.
        val planId = productsAndPlans.value.second.first().plans.first().id
        val promoCodeType = productsAndPlans.value.first?.type
        // DISCOUNT_PROMO maps to "operator" and PAY_OPERATOR. FREE_ACCESS_PROMO maps to
        // "promo_code", and a null or other type maps to an empty method; both use PAY_PROMO.
        val methodType = when (promoCodeType) {
            PromoCodeItem.Type.DISCOUNT_PROMO -> {
                "operator"
            }

            PromoCodeItem.Type.FREE_ACCESS_PROMO -> {
                "promo_code"
            }

            else -> ""
        }
        val payTypeClientFlow = when (methodType) {
            "operator" -> PayTypeClientFlow.PAY_OPERATOR
            else -> PayTypeClientFlow.PAY_PROMO
        }

        // The invoice is created with the plan, method and selected code, and its data id becomes
        // the invoice paid next.
        flow {
            emit(
                subscriptionsRepository.createSubscriptionInvoice(
                    planId,
                    methodType,
                    selectedPromoCode.value?.code
                )
            )
        }
            .map { it.data.id }
            .flatMapLatest { payClientSubscription(it, payTypeClientFlow, planId) }
            .catch {
                isLoading.value = false
                showMessage(true)
            }
            .collect {
                when (it) {
                    is PaymentStatus.Purchased -> {
                        isLoading.value = false
                        setPurchased(true)
                    }

                    is PaymentStatus.Error -> {
                        showMessage(true)
                        isLoading.value = false
                        setPurchased(false)
                    }

                    is PaymentStatus.Pending -> {
                        isLoading.value = true
                        setPurchased(false)
                    }

                    else -> {
                        isLoading.value = false
                        setPurchased(false)
                    }
                }
            }
    }

    private suspend fun activateNoClientPromo() {
        // Waits half a second before looking up the plan and sending the SMS.
        delay(500)
        flow {
            // Read inside the flow, so an empty product or plan list reaches catch and shows the
            // error message.
            val planId = productsAndPlans.value.second.first().plans.first().id
            subscriptionsRepository.sendSMSToPurchaseSubscription(planId)
            emit(Unit)
        }
            .catch {
                setSmsSent(false)
                isLoading.value = false
                showMessage(true)
            }
            .collect {
                setSmsSent(true)
                isLoading.value = false
            }
    }

    fun activatePromoCode(promoCode: String) = viewModelScope.launch {
        // Clears the previous code and products first, so a failed attempt leaves nothing stale
        // for subscribe to use.
        productsAndPlans.value = null to emptyList()
        selectedPromoCode.value = null
        setActivating(true)
        delay(500)
        flow {
            emit(productsRepository.activatePromoCodeOnTv(promoCode))
        }
            .catch {
                setActivating(false)
                // Client errors get the invalid promo code message
                val message = if (it is ApiError && it.status in 400..499) {
                    TvApplication.instance.getString(R.string.promo_code_invalid)
                } else {
                    defaultError
                }
                showMessage(true, message)
                selectedPromoCode.value = null
            }
            .collect {
                // An available code keeps the activating flag on, because
                // loadAvailableProductsAndRentPlans clears it once products arrive or the load
                // fails.
                if (it.available) {
                    selectedPromoCode.value = it
                    showMessage(false)
                    loadAvailableProductsAndRentPlans(it)
                } else {
                    setActivating(false)
                    val message = TvApplication.instance.getString(R.string.promo_code_invalid)
                    showMessage(true, message)
                    selectedPromoCode.value = null
                }
            }
    }

    /**
     * Without a text argument the default promo code error is shown.
     */
    fun showMessage(value: Boolean, text: String = defaultError) {
        message.value = value to text
    }
}
