package com.talnemex.v3.items.payments

import by.a1.common.features.analytics.PaymentInfo
import by.a1.common.payments.dtos.ExternalPaymentFormDto
import by.a1.common.payments.products.dtos.MoneyDto
import by.a1.common.payments.dtos.PaymentDto
import by.a1.common.payments.products.ProductIdentity
import com.talnemex.v3.items.PaymentPlan

import java.io.Serializable

/**
 * Item holding the info about the indirect payment.
 * @param paymentUrl URL on which payment is being processed, having any parameters in place.
 * @param method Payment method item to which this payment item belongs.
 * @param plan Plan to which the user has subscribed.
 * @param productId Data about the product to which the user has subscribed.
 * @param amountToPay Amount of money to be paid for the indicated plan in the indicated method.
 * @param paymentId Internal payment ID.
 */
class IndirectPaymentItem(
        val paymentUrl : String,
        val method: IndirectPaymentMethodItem,
        val plan: PaymentPlan,
        val productId: ProductIdentity,
        val amountToPay: MoneyDto?,
        val paymentId: String?,
        val externalBrowser: Boolean,
        val analyticInfo: PaymentInfo
) : Serializable {
    companion object {
        // Appends "#" to the url, or "&" if it already has a "#"
        private fun withHashSeparator(url: String?): String {
            // Adding to the existing fragment with "&" keeps a single "#". For example, "form"
            // becomes "form#" and "form#a=1" becomes "form#a=1&".
            val separator = when {
                url == null -> ""
                url.contains("#") -> "&"
                else -> "#"
            }
            return url + separator
        }

        /**
         * This flag is appended to the fragment of new-card form URLs.
         */
        private const val WITHOUT_MODALS = "without-modals"

        /**
         * The form URL is used unchanged. No amount or payment ID is known for an external form,
         * and the form decides whether to use the external browser.
         */
        fun externalPayment(
                dto: ExternalPaymentFormDto,
                method: IndirectPaymentMethodItem,
                plan: PaymentPlan,
                productId: ProductIdentity,
                analyticInfo: PaymentInfo
        ) = IndirectPaymentItem(
                paymentUrl = dto.url,
                method = method,
                plan = plan,
                productId = productId,
                amountToPay = null,
                paymentId = null,
                externalBrowser = dto.externalBrowser,
                analyticInfo = analyticInfo
        )

        /**
         * The without-modals flag goes into the fragment. For example, "form" becomes
         * "form#without-modals" and "form#a=1" becomes "form#a=1&without-modals".
         */
        fun newCardPayment(
                dto: PaymentDto,
                method: IndirectPaymentMethodItem,
                plan: PaymentPlan,
                productId: ProductIdentity,
                useExternalBrowser: Boolean,
                analyticInfo: PaymentInfo
        ) = IndirectPaymentItem(
                paymentUrl = withHashSeparator(dto.formUrl) + WITHOUT_MODALS,
                method = method,
                plan = plan,
                productId = productId,
                amountToPay = dto.amount,
                paymentId = dto.id,
                externalBrowser = useExternalBrowser,
                analyticInfo = analyticInfo
        )

        /**
         * The order number is appended to the instructions URL fragment, so "info" with order 42
         * becomes "info#42". Cash instructions never open in the external browser.
         */
        fun cashPayment(
                dto: PaymentDto,
                method: CashPaymentMethod,
                plan: PaymentPlan,
                productId: ProductIdentity,
                analyticInfo: PaymentInfo
        ) = IndirectPaymentItem(
                paymentUrl = withHashSeparator(method.instructionsUrl) + dto.orderNumber,
                method = method,
                plan = plan,
                productId = productId,
                amountToPay = dto.amount,
                paymentId = dto.id,
                externalBrowser = false,
                analyticInfo = analyticInfo
        )
    }
}
