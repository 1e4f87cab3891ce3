package com.talnemex.v3.items.payments

import android.content.res.Resources
import com.talnemex.difflist.WithId
import by.a1.common.payments.inapp.InAppBilling
import by.a1.common.payments.cards.PaymentCardItem as CardItem
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.Price
import java.io.Serializable

abstract class PaymentMethodItem(val warningRequired: Boolean = false, val type: String, val price: Price) : Serializable,
    WithId {
    abstract val title: String?

    /**
     * Derived from title on each access. A null title gives an empty id.
     */
    override val id: String
        get() = title ?: ""

    /**
     * Returns FormattedPrice.
     * FormattedPrice.texts[0] is almost a price for current payment method or min price for all methods, eg.
     *      "990 \u20bd"
     * FormattedPrice.texts[1] is a description for texts[0], may be empty, eg.
     *      "/мес"
     * FormattedPrice.texts[2] is additional condition for showing actual price, may be empty, eg.
     *      "Списывается раз в год"
     *
     * @param resources          to get string resources
     * @param withSecondaryText  to show more detailed text description under main price, or not
     * @param withCondition      to show condition for actual price, or not
     * @param asMinPrice         to format as min price, or not
     */
    fun getFormattedPrice(
        resources: Resources,
        withSecondaryText: Boolean = false,
        withCondition: Boolean = false,
        asMinPrice: Boolean = false
    ): Price.FormattedPrice = price.format(resources, type, withSecondaryText, withCondition, asMinPrice)

    companion object {
        const val TYPE_OPERATOR = "operator"
        const val TYPE_IN_APP = "android_in_app"
        const val TYPE_NEW_CARD = "new_card"
        const val TYPE_EXISTING_CARD = "existing_card"
        const val TYPE_PROMO = "promo_code"
        const val TYPE_EXTERNAL = "external"
        const val TYPE_CASH = "cash"
        const val TYPE_NEW_CARD_MELLAT = "mellat_new_card"

        // Returns null for unknown method strings or for methods that cannot be offered, so they
        // are dropped.
        private fun createMethodItems(
            method: String,
            plan: PaymentPlan,
            cashPaymentInstructionsUrl: String?
        ): PaymentMethodItem? = when (method) {
            TYPE_OPERATOR -> OperatorPaymentMethodItem(method, plan.price)
            // Cash is offered only when an instructions URL is supplied.
            TYPE_CASH -> cashPaymentInstructionsUrl?.let {
                CashPaymentMethod(it, method, plan.price)
            }
            TYPE_IN_APP -> {
                // In-app needs a subscription plan with a SKU and an available billing service.
                // The SKU is null-checked here before the !! below.
                if (plan is PaymentPlan.SubscriptionPlan && plan.inAppSku != null && InAppBilling.serviceAvailable)
                    InAppPaymentMethod(method, plan.inAppSku!!, plan.price)
                else null
            }
            TYPE_PROMO -> PromoPaymentMethodItem(method, plan.price)
            TYPE_EXTERNAL -> ExternalPaymentMethod(method, plan.price)
            TYPE_NEW_CARD -> NewCardPaymentMethod(method, plan.price)
            TYPE_NEW_CARD_MELLAT -> MellatNewCardPayment(method, plan.price)
            else -> null
        }

        // Order follows supportedPaymentMethods(); unknown or unavailable methods are skipped.
        fun fromData(
            plan: PaymentPlan,
            cards: List<CardItem>,
            cashPaymentInstructionsUrl: String?
        ): List<PaymentMethodItem> = plan.price.supportedPaymentMethods().flatMap { method ->
            if (method == TYPE_EXISTING_CARD)
                // One item per saved card; with no cards this method adds nothing.
                cards.map { ExistingCardPaymentMethodItem.fromData(it, plan) }
            else
                listOf(createMethodItems(method, plan, cashPaymentInstructionsUrl))
        }.filterNotNull()
    }
}
