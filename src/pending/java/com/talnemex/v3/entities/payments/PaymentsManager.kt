/*
 * Turns subscription API calls for immediate payments and in-app purchase validation into
 * Completables that emit no value. Each call gets lifecycle hooks that tell PaymentPendingsManager
 * when the request starts, succeeds or fails. Both results then pass through
 * keepAliveWhenUnsubscribed.
 */
package com.talnemex.v3.entities.payments

import com.talnemex.analytics.PaymentInfo
import com.talnemex.api.ApiSubscriptions
import com.talnemex.kotlin.extensions.rx.keepAliveWhenUnsubscribed
import by.a1.common.payments.dtos.PaymentDto
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.payments.ExistingCardPaymentMethodItem
import com.talnemex.v3.items.payments.OperatorPaymentMethodItem
import by.a1.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.v3.items.payments.PromoPaymentMethodItem
import rx.Completable

/**
 * Runs payments and in-app validation and reports their progress to PaymentPendingsManager.
 */
object PaymentsManager {

    /**
     * The API call is chosen by the runtime type of method, and a new ApiSubscriptions is created
     * on each call.
     */
    fun payImmediate(
        productId: ProductIdentity,
        planId: String,
        method: PaymentMethodItem,
        invoiceId: String,
        analyticInfo: PaymentInfo
    ): Completable {
        // Unsupported methods throw here, while the Completable is being built, not when it is
        // subscribed.
        val payment = when (method) {
            is OperatorPaymentMethodItem -> ApiSubscriptions().payOperator(invoiceId)
            is ExistingCardPaymentMethodItem -> ApiSubscriptions().payExistingCard(invoiceId, method.id)
            is PromoPaymentMethodItem -> ApiSubscriptions().payByPromo(invoiceId).map { PaymentDto.generateSuccess() }
            else -> throw IllegalArgumentException("Immediate payment is not supported")
        }
        // The promo branch maps its reply to a generated success PaymentDto, so every branch hands
        // the success hook a PaymentDto. toCompletable then drops that value, so callers see only
        // completion or the error.
        return payment
                .doOnSubscribe { PaymentPendingsManager.onPayImmediateSubscribe(productId, planId, analyticInfo) }
                .doOnSuccess { PaymentPendingsManager.onPayImmediateSuccess(it, planId, analyticInfo, productId) }
                .doOnError { PaymentPendingsManager.onPayImmediateError(it, productId, analyticInfo) }
                .toCompletable()
                .keepAliveWhenUnsubscribed()
    }

    /**
     * data and signature go to the API unchanged. productId, plan and analyticInfo are used only
     * for reporting, and a null analyticInfo is passed on as is.
     */
    fun validateInApp(
        data: String,
        signature: String,
        productId: ProductIdentity?,
        plan: PaymentPlan.SubscriptionPlan?,
        analyticInfo: PaymentInfo?
    ): Completable = ApiSubscriptions()
            .validateInApp(data, signature)
            .let {
                // Pending tracking needs both product and plan. Without them the validation still
                // runs, but nothing is reported.
                if (productId != null && plan != null)
                    // These hooks fire once per subscription, in the same start, success or error
                    // order as in payImmediate.
                    it.doOnSubscribe { PaymentPendingsManager.onValidateInAppSubscribe(productId, plan, analyticInfo) }
                            .doOnSuccess { PaymentPendingsManager.onValidateInAppSuccess(it, productId, plan, analyticInfo) }
                            .doOnError { PaymentPendingsManager.onValidateInAppError(it, productId, plan, analyticInfo) }
                else it
            }
            .toCompletable()
            .keepAliveWhenUnsubscribed()
}
