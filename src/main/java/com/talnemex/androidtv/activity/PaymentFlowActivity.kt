package com.talnemex.androidtv.activity

import androidx.fragment.app.Fragment
import com.talnemex.androidtv.core.FragmentsFlowActivity
import com.talnemex.androidtv.fragment.CashPaymentFragment
import com.talnemex.androidtv.fragment.ExternalPaymentFragment
import com.talnemex.androidtv.fragment.NewCardPaymentFragment
import com.talnemex.androidtv.screens.contentPurchaseOptions.ContentPurchaseOptionsFragment
import com.talnemex.androidtv.screens.productDetails.ProductDetailsFragment
import com.talnemex.androidtv.screens.productSelection.DisableAdsFragment
import com.talnemex.androidtv.screens.productSelection.ProductsByContentFragment
import com.talnemex.androidtv.screens.seasonsPurchases.SeasonsPurchasesFragment
import com.talnemex.app.Page

/**
 * The host of the payment pages: each page that opens it shows its fragment, the next page of the flow stacks on it.
 */
class PaymentFlowActivity : FragmentsFlowActivity() {
    /**
     * Pages with no TV fragment in the build yield null.
     */
    override fun createFragment(page: String): Fragment? = when (page) {
        Page.PRODUCT_BY_CONTENT -> ProductsByContentFragment()
        Page.DISABLE_ADS -> DisableAdsFragment()
        Page.PRODUCT_PURCHASE_FLOW -> ProductDetailsFragment()
        Page.PAYMENT_CASH -> CashPaymentFragment()
        Page.PAYMENT_NEW_CARD -> NewCardPaymentFragment()
        Page.PAYMENT_EXTERNAL -> ExternalPaymentFragment()
        Page.CONTENT_PURCHASE_OPTIONS -> ContentPurchaseOptionsFragment()
        Page.SEASONS_PURCHASES -> SeasonsPurchasesFragment()
        else -> null
    }
}
