/*
 * Hosts the payment and purchase screens in one flow activity and picks the fragment to build from
 * an action string. A fixed table maps each supported Page action to a factory. The createFragment
 * override, inherited from FlowActivity, looks the action up in that table.
 */
package com.talnemex.smartphone.screens.paymentFlow

import androidx.fragment.app.Fragment
import com.talnemex.app.Page
import com.talnemex.smartphone.features.flow.FlowActivity
import com.talnemex.smartphone.screens.disableAds.DisableAdsFragment
import by.a1.smartphone.screens.payments.indirectPayments.cashPayment.CashPaymentFragment
import by.a1.smartphone.screens.payments.indirectPayments.externalPayment.ExternalPaymentFragment
import by.a1.smartphone.screens.payments.indirectPayments.newCardPayment.NewCardPaymentFragment
import com.talnemex.smartphone.screens.productsByContent.ProductsByContentFragment
import com.talnemex.smartphone.screens.promoProducts.PromoProductsFragment
import com.talnemex.smartphone.screens.promocode.PromoCodeFragment
import com.talnemex.smartphone.screens.purchaseFlow.PurchaseFlowFragment
import com.talnemex.smartphone.screens.rentDetails.RentDetailsFragment

class PaymentFlowActivity : FlowActivity() {
    companion object {
        /**
         * Holds factories rather than instances, so each lookup yields a fresh fragment; with
         * mapOf, a duplicate key would keep only the last pair.
         */
        private val factories = mapOf<String, () -> Fragment>(
            Page.PRODUCT_BY_CONTENT to { ProductsByContentFragment() },
            Page.PROMO_CODE to { PromoCodeFragment() },
            Page.PROMO_PRODUCTS to { PromoProductsFragment() },
            Page.DISABLE_ADS to { DisableAdsFragment() },
            Page.PRODUCT_PURCHASE_FLOW to { PurchaseFlowFragment() },

            Page.PAYMENT_CASH to { CashPaymentFragment() },
            Page.PAYMENT_EXTERNAL to { ExternalPaymentFragment() },
            Page.PAYMENT_NEW_CARD to { NewCardPaymentFragment() },
            Page.RENT_DETAILS to { RentDetailsFragment() }
        )

        /**
         * Reuses the table's own key set, so the advertised actions and the creatable fragments
         * stay the same.
         */
        val supportedActions = factories.keys

    }


    /**
     * Returns null for any action not among the nine keys; otherwise invokes that factory once.
     */
    override fun createFragment(action: String): Fragment? = factories[action]?.invoke()

}
