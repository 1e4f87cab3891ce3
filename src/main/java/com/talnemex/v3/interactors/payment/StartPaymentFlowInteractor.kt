/*
 * Works out the next step of a subscription purchase and returns it as one ProductPaymentResponse
 * with a status. interact checks authentication, then the PIN, then whether plan details must be
 * shown, before startImmediatePaymentIfPossible loads the plan's payment methods and picks one.
 * startPaymentBySelectedMethod then asks for acceptance of conflicts or a free-plan warning,
 * builds an indirect payment for the screen to finish, or creates an invoice and pays directly.
 * Each flag already set in paymentParams (pinValidated, detailsShown, conflictsAccepted,
 * warningShown) skips its check on a later run. Recognised server error codes become statuses
 * instead of failures.
 */
package com.talnemex.v3.interactors.payment

import com.talnemex.api.ApiSubscriptions
import by.a1.common.api.errors.ApiError as HttpError
import com.talnemex.api.TokenAuthenticator
import by.a1.common.TvApplication
import com.talnemex.common.payments.dtos.InvoiceDto as InvoiceData
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.entities.PinVerificationManager
import com.talnemex.v3.entities.payments.PaymentMethodsManager
import by.a1.common.payments.PaymentsManager
import by.a1.common.features.analytics.PaymentInfo
import by.a1.common.content.paymentMethods.PaymentMethodItem as DirectMethod
import com.talnemex.kotlin.extensions.rx.rxObservable
import by.a1.common.payments.products.ProductIdentity
import com.talnemex.v3.items.PaymentAcceptanceRequirement
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.ProductPaymentParams
import com.talnemex.v3.items.ProductPaymentResponse
import com.talnemex.v3.items.ProductPaymentStatus
import by.a1.common.payments.products.items.PromoCodeItem
import com.talnemex.v3.items.payments.CashPaymentMethod
import com.talnemex.v3.items.payments.ExternalPaymentMethod
import com.talnemex.v3.items.payments.InAppPaymentMethod
import com.talnemex.v3.items.payments.IndirectPaymentItem
import com.talnemex.v3.items.payments.IndirectPaymentMethodItem
import com.talnemex.v3.items.payments.MellatNewCardPayment
import com.talnemex.v3.items.payments.NewCardPaymentMethod
import com.talnemex.v3.items.payments.PaymentMethodItem
import com.talnemex.v3.items.payments.ExistingCardPaymentMethodItem
import com.talnemex.v3.items.payments.OperatorPaymentMethodItem
import com.talnemex.v3.items.payments.PromoPaymentMethodItem
import rx.Single

/**
 * All input lives in the read-only paymentParams; every step reads it instead of keeping fields,
 * so nothing is held between calls.
 */
data class StartPaymentFlowInteractor(private val paymentParams: ProductPaymentParams) : SingleInteractor<ProductPaymentResponse, NoParams> {
    /**
     * The three invoice-based methods create an invoice and pay against its id, while an external
     * method fetches a form by plan id with no invoice. Any other subtype throws while the Single
     * is being built, not as an emitted error.
     */
    private fun getIndirectPayment(method: IndirectPaymentMethodItem, plan: PaymentPlan.SubscriptionPlan): Single<IndirectPaymentItem> {
        // One subscription identity from the product id is shared by every indirect result built
        // below.
        val product = ProductIdentity.Subscription(paymentParams.product.id)
        // MellatNewCardPayment is tested before NewCardPaymentMethod, so it takes the
        // external-browser branch even if it is also a NewCardPaymentMethod.
        return when (method) {
            is MellatNewCardPayment -> createInvoice(plan, method).flatMap {
                ApiSubscriptions().payMellat(it.id)
                        .map { IndirectPaymentItem.newCardPayment(it, method, plan, product, useExternalBrowser = true, analyticInfo = analyticInfo(plan, method)) }
            }
            is NewCardPaymentMethod -> createInvoice(plan, method).flatMap {
                ApiSubscriptions().payNewCard(it.id)
                        .map { IndirectPaymentItem.newCardPayment(it, method, plan, product, useExternalBrowser = false, analyticInfo = analyticInfo(plan, method)) }
            }
            is CashPaymentMethod -> createInvoice(plan, method).flatMap {
                ApiSubscriptions().payByCash(it.id)
                        .map { IndirectPaymentItem.cashPayment(it, method, plan, product, analyticInfo(plan, method)) }
            }
            is ExternalPaymentMethod -> ApiSubscriptions().getExternalPaymentForm(plan.id)
                    .map { IndirectPaymentItem.externalPayment(it, method, plan, product, analyticInfo(plan, method)) }
            else -> throw IllegalArgumentException("Payment method not supported")
        }
    }

    private fun startImmediatePaymentIfPossible(plan: PaymentPlan.SubscriptionPlan): Single<ProductPaymentResponse> {
        // Payment goes ahead with zero or one method, or when the caller preselected one. For
        // example, three methods and no preselected method give NEED_SHOW_METHODS.
        return PaymentMethodsManager.getMethods(plan).flatMap { methods ->
            if (methods.size <= 1 || paymentParams.paymentMethod != null) {
                // An empty list fails even when a method was preselected. Thrown inside flatMap,
                // it becomes an error of the Single, and onErrorReturn rethrows it because it is
                // not an HTTP error.
                if (methods.isEmpty()) throw IllegalArgumentException("Payment method not found")
                // A preselected method wins over the only loaded one.
                val method = paymentParams.paymentMethod ?: methods.first()
                findConflictProductsNames(plan).flatMap { startPaymentBySelectedMethod(method, plan, it) }
            } else {
                simpleResult(ProductPaymentStatus.NEED_SHOW_METHODS)
            }
        }.onErrorReturn {
            // Only HTTP errors with a recognised code become a response. This covers failures from
            // method loading, the conflict lookup, invoices and payments further down the chain.
            // Any other error propagates unchanged.
            tryGetErrorStatus(it)?.let { ProductPaymentResponse(paymentParams, it) } ?: throw it
        }
    }

    /**
     * Public, so the conflict list may come from outside; conflictsAccepted is therefore checked
     * again here.
     */
    fun startPaymentBySelectedMethod(method: PaymentMethodItem, plan: PaymentPlan.SubscriptionPlan, conflictProducts: List<String>): Single<ProductPaymentResponse> {
        val showAcceptanceRequired = conflictProducts.isNotEmpty() && !paymentParams.conflictsAccepted
        // The warning is needed only when the method asks for it, it has not been shown yet, and
        // this method's price is exactly zero. For example, a price of 0 gives the warning, and
        // 500 does not.
        val showPromoWarning = method.warningRequired && !paymentParams.warningShown &&
                plan.price.priceValue(method.type) == 0L
        // Conflicting products or a free-plan warning must be accepted by the user before paying
        return if (showAcceptanceRequired || showPromoWarning) {
            // Both requirements can be sent together; each argument is null when its condition is
            // false. The price text may also be null if formatting yields none.
            acceptanceRequiredResult(
                    if (showPromoWarning) plan.price.format(TvApplication.instance.resources)?.primaryText else null,
                    if (showAcceptanceRequired) conflictProducts else null
            )
        } else {
            // Indirect methods are not paid here. They return data that the screen uses to finish
            // the payment.
            if (method is IndirectPaymentMethodItem) {
                indirectMethodResult(method, plan)
            } else {
                payImmediate(plan, method)
            }
        }
    }

    private fun payImmediate(plan: PaymentPlan.SubscriptionPlan, method: PaymentMethodItem): Single<ProductPaymentResponse> =
            if (method is InAppPaymentMethod) {
                // The billing flow is not awaited; SUCCESS is returned as soon as it has been
                // started.
                // No billing service stands in the build (InAppBilling.serviceAvailable is false),
                // so no in-app method is ever offered and nothing is paid here.
                simpleResult(ProductPaymentStatus.SUCCESS)
            } else {
                // The invoice is created first so that its id can be passed to PaymentsManager.
                createInvoice(plan, method)
                        .flatMap {
                            val invoiceId = it.id
                            // SUCCESS is sent only after PaymentsManager.payImmediate returns
                            // without throwing. If directMethod or the payment throws, the Single
                            // errors instead.
                            rxObservable<ProductPaymentResponse> {
                                PaymentsManager.payImmediate(ProductIdentity.Subscription(paymentParams.product.id), plan.id, directMethod(method), invoiceId, analyticInfo(plan, method))
                                send(ProductPaymentResponse(paymentParams, ProductPaymentStatus.SUCCESS))
                            }.toSingle()
                        }
            }

    /**
     * Every indirect item built above is wrapped in NEED_SHOW_INDIRECT_PAYMENT together with the
     * original params.
     */
    private fun indirectMethodResult(method: IndirectPaymentMethodItem, plan: PaymentPlan.SubscriptionPlan): Single<ProductPaymentResponse> =
            getIndirectPayment(method, plan).map {
                ProductPaymentResponse(
                        paymentParams,
                        ProductPaymentStatus.NEED_SHOW_INDIRECT_PAYMENT,
                        indirectPayment = it
                )
            }

    /**
     * An already validated PIN skips the query to PinVerificationManager.
     */
    private fun isPinCheckRequired() = if (paymentParams.pinValidated) {
        Single.just(false)
    } else {
        PinVerificationManager.isPinCheckRequiredForSecurity()
    }

    /**
     * Once conflicts are accepted, the server is not asked again.
     */
    private fun findConflictProductsNames(plan: PaymentPlan.SubscriptionPlan): Single<List<String>> =
            if (paymentParams.conflictsAccepted) {
                Single.just(emptyList())
            } else {
                // Null names are dropped and duplicates collapsed, so two conflicting plans of one
                // product show a single name.
                ApiSubscriptions().getConflictPlans(plan.id).map { conflicts ->
                    conflicts.mapNotNull { it.product.name }.distinct()
                }
            }

    /**
     * The requirement always carries the subscribed product's name, plus whichever of the price
     * text and conflict names apply.
     */
    private fun acceptanceRequiredResult(immediatePaymentPrice: String?, conflictProducts: List<String>?) = Single.just(
            paymentParams.run {
                ProductPaymentResponse(
                        this,
                        ProductPaymentStatus.ACCEPTANCE_REQUIRED,
                        PaymentAcceptanceRequirement(
                                subscriptionProductName = product.name,
                                immediatePaymentPrice = immediatePaymentPrice,
                                productsToUnsubscribe = conflictProducts
                        )
                )
            }
    )

    /**
     * The promo defaults to the one in paymentParams; without a promo, a null code is sent.
     */
    private fun createInvoice(plan: PaymentPlan.SubscriptionPlan, method: PaymentMethodItem, promo: PromoCodeItem? = paymentParams.promo): Single<InvoiceData> =
            ApiSubscriptions().createSubscriptionInvoice(plan.id, method.type, promo?.code)
                    .map { it.data }

    /**
     * The price is looked up by method type. A missing prices map or a missing entry gives an
     * amount of 0 and a null currency. The label has the form product name, slash, plan name.
     */
    private fun analyticInfo(plan: PaymentPlan.SubscriptionPlan, method: PaymentMethodItem) = plan.price.prices?.get(method.type).let {
        PaymentInfo(null, plan.id, "${paymentParams.product.name}/${plan.name}", it?.value ?: 0L, it?.currency, "subscription")
    }

    /** The built PaymentsManager pays by its own method items; an unsupported one fails there. */
    private fun directMethod(method: PaymentMethodItem): DirectMethod.Direct = when (method) {
        is ExistingCardPaymentMethodItem -> DirectMethod.Direct.ExistingCard(method.card, DirectMethod.Type.EXISTING_CARD)
        is OperatorPaymentMethodItem -> DirectMethod.Direct.Operator(method.id)
        is PromoPaymentMethodItem -> DirectMethod.Direct.Promo(method.id)
        else -> throw IllegalArgumentException("Immediate payment is not supported")
    }

    private fun simpleResult(status: ProductPaymentStatus): Single<ProductPaymentResponse> =
            Single.just(paymentParams.run { ProductPaymentResponse(this, status) })

    /**
     * The first matching code wins, so requires_full_name_in_profile takes precedence when both
     * codes are present. Non-HTTP errors and unknown codes give null.
     */
    private fun tryGetErrorStatus(error: Throwable): ProductPaymentStatus? {
        if (error is HttpError) {
            return when {
                error.hasError("requires_full_name_in_profile") -> ProductPaymentStatus.NEED_FILL_PROFILE
                error.hasError("payment_in_progress") -> ProductPaymentStatus.PAYMENT_ALREADY_IN_PROGRESS
                else -> null
            }
        }
        return null
    }

    /**
     * The checks run in a fixed order: auth, then PIN, then details, then payment. Each one that
     * applies ends the flow with its status.
     */
    override fun interact(params: NoParams): Single<ProductPaymentResponse> =
            if (TokenAuthenticator.getInstance().userNeedAuth()) {
                simpleResult(ProductPaymentStatus.NEED_AUTH)
            } else {
                isPinCheckRequired().flatMap {
                    val plan = paymentParams.plan
                    // Details are needed when the product has more than one plan and they have not
                    // been shown, or when no plan is chosen. For example, three plans with
                    // detailsShown false give NEED_SHOW_DETAILS even when a plan is set.
                    when {
                        it -> simpleResult(ProductPaymentStatus.PIN_CHECK_REQUIRED)
                        (paymentParams.product.productPlans.plans.size > 1 && !paymentParams.detailsShown) || plan == null -> simpleResult(ProductPaymentStatus.NEED_SHOW_DETAILS)
                        else -> startImmediatePaymentIfPossible(plan)
                    }
                }
            }
}
