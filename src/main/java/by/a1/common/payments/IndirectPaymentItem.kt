/*
 * Ties a product, plan and indirect payment method to the URL the user is sent to, along with an
 * optional payment id and amount. It is serializable. Each companion factory fills the same
 * constructor from a different response type, and decides which fields get values and whether an
 * external browser is used.
 */
package by.a1.common.payments

import by.a1.common.content.paymentMethods.PaymentMethodItem
import by.a1.common.features.analytics.PaymentInfo
import by.a1.common.payments.dtos.ExternalPaymentFormDto
import by.a1.common.payments.dtos.PaymentDto
import by.a1.common.payments.products.ProductIdentity
import by.a1.common.payments.products.dtos.MoneyDto
import by.a1.common.payments.products.items.PlanItem

import java.io.Serializable

class IndirectPaymentItem(
    val productId: ProductIdentity,
    val plan: PlanItem,
    val method: PaymentMethodItem.Indirect,
    val paymentId: String?,
    val amountToPay: MoneyDto?,
    val paymentUrl: String,
    val externalBrowser: Boolean,
    val analyticInfo: PaymentInfo,
) : Serializable {
    companion object {
        /**
         * Id and amount come from the payment response, and a missing formUrl becomes an empty
         * string. The caller supplies externalBrowser.
         */
        fun createNewCardPayment(
            productId: ProductIdentity,
            plan: PlanItem,
            method: PaymentMethodItem.Indirect.NewCard,
            payment: PaymentDto,
            externalBrowser: Boolean,
            analyticInfo: PaymentInfo,
        ): IndirectPaymentItem {
            return IndirectPaymentItem(
                productId = productId,
                plan = plan,
                method = method,
                paymentId = payment.id,
                amountToPay = payment.amount,
                paymentUrl = payment.formUrl.orEmpty(),
                externalBrowser = externalBrowser,
                analyticInfo = analyticInfo,
            )
        }

        /**
         * The form response carries no id or amount, so both stay null. The URL and the browser
         * flag come from the form.
         */
        fun createExternalPayment(
            productId: ProductIdentity,
            plan: PlanItem,
            method: PaymentMethodItem.Indirect.External,
            payment: ExternalPaymentFormDto,
            analyticInfo: PaymentInfo,
        ): IndirectPaymentItem {
            return IndirectPaymentItem(
                productId = productId,
                plan = plan,
                method = method,
                paymentId = null,
                amountToPay = null,
                paymentUrl = payment.url,
                externalBrowser = payment.externalBrowser,
                analyticInfo = analyticInfo,
            )
        }

        /**
         * The URL is the method's instructionsUrl plus the order number. They are joined with '#',
         * or with '&' when the URL already contains '#'. Example: help and 42 give help#42, and
         * help#a with 42 gives help#a&42. The browser flag is always false.
         */
        fun createCashPayment(
            productId: ProductIdentity,
            plan: PlanItem,
            method: PaymentMethodItem.Indirect.Cash,
            payment: PaymentDto,
            analyticInfo: PaymentInfo,
        ): IndirectPaymentItem {
            return IndirectPaymentItem(
                productId = productId,
                plan = plan,
                method = method,
                paymentId = payment.id,
                amountToPay = payment.amount,
                paymentUrl = "${method.instructionsUrl.appendUrlSeparator()}${payment.orderNumber}",
                externalBrowser = false,
                analyticInfo = analyticInfo,
            )
        }

        /**
         * Helpers to append symbol and works on paymentUrl to append payment field
         */
        private fun String?.appendUrlSeparator(): String =
            this + if (this == null) "" else if (this.contains("#")) "&" else "#"
    }
}
