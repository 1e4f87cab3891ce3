/*
 * Works out the next step of a product purchase and returns it as a Flow of PaymentResponse.
 * invoke checks authorization and the purchase PIN first, then hands off to
 * startImmediatePaymentIfPossible, which turns known ApiError codes into statuses. If conflicting
 * plans or a price warning still need the user's consent, startPaymentBySelectedMethod returns a
 * single AcceptanceRequired response. Otherwise it branches on the payment method: indirect
 * methods yield one NeedShowIndirectPayment response, while direct methods either finish an in-app
 * purchase or create an invoice, pay it and relay terminal statuses from PaymentStatusManager.
 * Dependencies come lazily from the Toothpick scope, so each is looked up only on first use.
 */
package by.a1.common.payments.paymentFlow

import by.a1.common.api.errors.ApiError
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.content.paymentMethods.PaymentMethodItem
import by.a1.common.content.subscriptions.SubscriptionsRepository
import by.a1.common.payments.IndirectPaymentItem
import by.a1.common.payments.PaymentAnalytics
import by.a1.common.payments.PaymentStatus
import by.a1.common.payments.PaymentStatusManager
import by.a1.common.payments.PaymentsManager
import com.talnemex.common.payments.dtos.InvoiceDto
import by.a1.common.payments.inapp.InAppBilling
import by.a1.common.users.security.PinManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import toothpick.Scope
import toothpick.ktp.KTP

internal class StartPaymentFlow(
    private val params: PaymentParams,
    scope: Scope = KTP.openRootScope(),
) {
    private val info: PaymentParams.Info = params.paymentInfo

    /**
     * Lazy lookup means a branch that never touches a dependency never resolves it; for example,
     * the NeedAuth path never asks the scope for PinManager.
     */
    private val pinManager: PinManager by lazy { scope.getInstance(PinManager::class.java, null) }
    private val subscriptionsRepository: SubscriptionsRepository by lazy {
        scope.getInstance(SubscriptionsRepository::class.java, null)
    }
    private val configUseCase: ConfigUseCase by lazy { scope.getInstance(ConfigUseCase::class.java, null) }
    private val userUseCase: UserUseCase by lazy { scope.getInstance(UserUseCase::class.java, null) }

    suspend operator fun invoke(): Flow<PaymentResponse> {
        // The authorization check applies only once configs are loaded; with configs not loaded,
        // an unauthorized user falls through to the PIN and payment steps.
        val result = if (configUseCase.isConfigsLoaded() && userUseCase.isAuthorized().not()) {
            flowOf(createResponse(ProductPaymentStatus.NeedAuth))
        } else if (params.pinChecked || !pinManager.isPinCheckRequired(PinManager.PinCheckReason.Purchase)) {
            startImmediatePaymentIfPossible()
        } else {
            flowOf(createResponse(ProductPaymentStatus.PinCheckRequired))
        }
        // catch handles only failures raised while the returned flow is being collected, such as
        // from status observation, and replaces them with one Error response. Exceptions thrown
        // inside invoke before a flow exists are not covered by it.
        return result.catch {
            emit(createResponse(ProductPaymentStatus.Error(PaymentStatus.Error())))
        }
    }

    internal suspend fun startImmediatePaymentIfPossible(): Flow<PaymentResponse> {
        return try {
            startPaymentBySelectedMethod()
        } catch (e: Throwable) {
            when {
                e is ApiError && e.hasError("requires_full_name_in_profile") ->
                    flowOf(createResponse(ProductPaymentStatus.NeedFillProfile))
                e is ApiError && e.hasError("payment_in_progress") ->
                    flowOf(createResponse(ProductPaymentStatus.PaymentAlreadyInProgress))
                else -> flowOf(createResponse(ProductPaymentStatus.Error(PaymentStatus.Error())))
            }
        }
    }

    private suspend fun startPaymentBySelectedMethod(): Flow<PaymentResponse> {
        val conflictsNames = findConflictProductsNames()
        // Acceptance is needed only when at least one named conflicting product exists and
        // conflicts have not yet been accepted.
        val needAcceptConflicts = conflictsNames.isEmpty().not() && !params.conflictsAccepted
        val warningAccept = needWarningAccept()
        if (needAcceptConflicts || warningAccept) {
            // The warning carries the plan and method pair only when the price warning applies;
            // otherwise it is null.
            val data = if (warningAccept) info.plan to info.paymentMethod else null
            val details = PaymentAcceptanceRequirement(
                title = (info as? PaymentParams.Info.Subscription)?.productName,
                warning = data,
                conflicts = if (needAcceptConflicts) {
                    conflictsNames
                } else {
                    null
                },
            )
            return flowOf(
                PaymentResponse(
                    params,
                    ProductPaymentStatus.AcceptanceRequired,
                    acceptanceRequirement = details,
                ),
            )
        } else {
            // As an expression, this when must be exhaustive, so every method is either Indirect
            // or Direct.
            val status = when (val method = info.paymentMethod) {
                is PaymentMethodItem.Indirect -> indirectMethodResult(method)
                is PaymentMethodItem.Direct -> payImmediate(method)
            }
            return status
        }
    }

    // A warning is needed unless the selected method is known to cost nothing in the current phase.
    private fun needWarningAccept(): Boolean {
        val selectedMethod = info.paymentMethod
        return if (selectedMethod.warningRequired && !params.warningShown) {
            // A missing first phase or price gives null, and null != 0L, so the warning is still
            // required. A price of 0 needs no warning, while a price of 500 needs one.
            info.plan.firstPhase?.getMoneyByMethod(selectedMethod)?.value != 0L
        } else {
            false
        }
    }

    private suspend fun payImmediate(direct: PaymentMethodItem.Direct): Flow<PaymentResponse> {
        val productName = (info as? PaymentParams.Info.Subscription)?.productName
        return if (direct is PaymentMethodItem.Direct.InApp) {
            val subscriptionInfo = info as? PaymentParams.Info.Subscription
                ?: TODO("In-app is not supported yet")
            val paymentInfo = PaymentAnalytics.createPaymentInfo(subscriptionInfo.plan, subscriptionInfo.productName)
            InAppBilling.finishStartedActivity(subscriptionInfo.productId, subscriptionInfo.plan, paymentInfo)
            flowOf(PaymentResponse(params, ProductPaymentStatus.Success))
        } else {
            // The invoice is created before payImmediate, and its id goes to both the payment call
            // and the analytics info.
            val invoice = createInvoice(info)
            PaymentsManager.payImmediate(
                info.productIdentity,
                info.plan.id,
                direct,
                invoice.id,
                PaymentAnalytics.createPaymentInfo(info.plan, productName, invoice.id),
            )
            // Observation is set up after payImmediate is called, but the built flow is cold, so
            // statusFlow is collected only when the caller collects.
            val statusFlow = PaymentStatusManager.observeProductStatus(params.paymentInfo.productIdentity)
            // Only terminal statuses are forwarded to the caller.
            flow {
                // Intermediate statuses are dropped. The returned flow ends only when statusFlow
                // ends or the collector stops, even after Success.
                statusFlow.collect {
                    val status = when {
                        it.data is PaymentStatus.Error -> ProductPaymentStatus.Error(it.data)
                        it.data == PaymentStatus.Purchased -> ProductPaymentStatus.Success
                        else -> null
                    }
                    status?.let {
                        emit(PaymentResponse(params, status))
                    }
                }
            }
        }
    }

    private suspend fun indirectMethodResult(method: PaymentMethodItem.Indirect): Flow<PaymentResponse> {
        val status = ProductPaymentStatus.NeedShowIndirectPayment
        val indirectPayment = getIndirectPayment(method)
        return flowOf(PaymentResponse(params, status, indirectPayment = indirectPayment))
    }

    private suspend fun getIndirectPayment(indirect: PaymentMethodItem.Indirect): IndirectPaymentItem {
        val subscriptionInfo = info as? PaymentParams.Info.Subscription
        val paymentInfo = PaymentAnalytics.createPaymentInfo(info.plan, subscriptionInfo?.productName)
        return when (indirect) {
            is PaymentMethodItem.Indirect.External -> {
                // The external form is fetched by plan id with no invoice, whereas the Cash and
                // NewCard branches first create an invoice and pay against its id.
                val externalForm = subscriptionsRepository.getExternalPaymentForm(info.plan.id)
                IndirectPaymentItem.createExternalPayment(info.productIdentity, info.plan, indirect, externalForm, paymentInfo)
            }

            is PaymentMethodItem.Indirect.Cash -> {
                val invoice = createInvoice(info)
                val payment = subscriptionsRepository.payByCash(invoice.id)
                IndirectPaymentItem.createCashPayment(info.productIdentity, info.plan, indirect, payment, paymentInfo)
            }

            is PaymentMethodItem.Indirect.NewCard -> {
                val invoice = createInvoice(info)
                val payment = subscriptionsRepository.payWithPaymentMethod(invoice.id, indirect.type.value, indirect.id)
                IndirectPaymentItem.createNewCardPayment(info.productIdentity, info.plan, indirect, payment, false, paymentInfo)
            }
        }
    }

    /**
     * Both branches send the plan id, method type and promo code. A rent invoice also needs the
     * plan type key and the content id, and the invoice comes from each response's data.
     */
    private suspend fun createInvoice(info: PaymentParams.Info): InvoiceDto {
        return when (info) {
            is PaymentParams.Info.Subscription -> subscriptionsRepository.createSubscriptionInvoice(
                info.plan.id,
                info.paymentMethod.type.value,
                info.promoCode,
            ).data
            is PaymentParams.Info.Rent -> subscriptionsRepository.createRentInvoice(
                info.plan.id,
                info.plan.type.key,
                info.paymentMethod.type.value,
                info.contentIdentity.id,
                info.promoCode,
            ).data
        }
    }

    private fun createResponse(status: ProductPaymentStatus): PaymentResponse {
        return PaymentResponse(params, status)
    }

    private suspend fun findConflictProductsNames(): List<String> {
        // Once conflicts are accepted, no conflict lookup is made.
        return if (params.conflictsAccepted) {
            emptyList()
        } else {
            // Only subscriptions are checked, so rent purchases never report conflicts.
            val info = info as? PaymentParams.Info.Subscription ?: return emptyList()
            // Conflicting products with a null name are dropped, so they alone never trigger the
            // acceptance step.
            subscriptionsRepository.getConflictPlans(info.plan.id).mapNotNull { it.product.name }
        }
    }
}
