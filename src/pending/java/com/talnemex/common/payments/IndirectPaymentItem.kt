/*
 * Holds everything needed to carry out an indirect payment as a serializable value. Each of the
 * three companion factories handles one kind of indirect method. They fill the same fields and
 * differ only in where the payment id, amount, URL and browser choice come from.
 */
package com.talnemex.common.payments

import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.features.analytics.PaymentInfo
import com.talnemex.common.payments.dtos.ExternalPaymentFormDto
import com.talnemex.common.payments.dtos.PaymentDto
import com.talnemex.common.payments.products.ProductIdentity
import com.talnemex.common.payments.products.dtos.MoneyDto
import com.talnemex.common.payments.products.items.PlanItem
import java.io.Serializable

class IndirectPaymentItem(
    val productId: ProductIdentity,
    val plan: PlanItem,
    val method: PaymentMethodItem.Indirect,
    val paymentId: String?,
    val amountToPay: MoneyDto?,
    val paymentUrl: String,
    val externalBrowser: Boolean,
    val analyticInfo: PaymentInfo
) : Serializable {

    companion object {
        /**
         * External payments carry no payment id or amount, so both stay null. The URL and the
         * external-browser flag are taken straight from the form.
         */
        fun createExternalPayment(
            productId: ProductIdentity,
            plan: PlanItem,
            method: PaymentMethodItem.Indirect.External,
            payment: ExternalPaymentFormDto,
            analyticInfo: PaymentInfo
        ) = IndirectPaymentItem(
            productId = productId,
            plan = plan,
            method = method,
            paymentId = null,
            amountToPay = null,
            paymentUrl = payment.url,
            externalBrowser = payment.externalBrowser,
            analyticInfo = analyticInfo
        )

        /**
         * The payment id and amount come from the server payment. A missing form URL becomes an
         * empty string, so paymentUrl is never null, and the caller chooses externalBrowser.
         */
        fun createNewCardPayment(
            productId: ProductIdentity,
            plan: PlanItem,
            method: PaymentMethodItem.Indirect.NewCard,
            payment: PaymentDto,
            externalBrowser: Boolean,
            analyticInfo: PaymentInfo
        ) = IndirectPaymentItem(
            productId = productId,
            plan = plan,
            method = method,
            paymentId = payment.id,
            amountToPay = payment.amount,
            paymentUrl = payment.formUrl ?: "",
            externalBrowser = externalBrowser,
            analyticInfo = analyticInfo
        )

        /**
         * Cash payments always open in the app. Their URL is the method's instructions page with
         * the order number appended after a separator: "a/b" with order 42 gives "a/b#42", while
         * "a/b#x" gives "a/b#x&42".
         */
        fun createCashPayment(
            productId: ProductIdentity,
            plan: PlanItem,
            method: PaymentMethodItem.Indirect.Cash,
            payment: PaymentDto,
            analyticInfo: PaymentInfo
        ) = IndirectPaymentItem(
            productId = productId,
            plan = plan,
            method = method,
            paymentId = payment.id,
            amountToPay = payment.amount,
            paymentUrl = appendSeparator(method.instructionsUrl) + payment.orderNumber,
            externalBrowser = false,
            analyticInfo = analyticInfo
        )

        // Adds "#" or, if the url already has a fragment, "&" so that a parameter can follow
        private fun appendSeparator(url: String?): String {
            // The separator is chosen only by whether "#" appears anywhere in the URL. A null URL
            // gets no separator added.
            return url + (if (url == null) "" else if (url.contains("#")) "&" else "#")
        }
    }
}
