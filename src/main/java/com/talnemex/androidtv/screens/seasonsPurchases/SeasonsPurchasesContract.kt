/*
 * Defines the data and interfaces for the seasons purchase screen. The presenter builds a State
 * holding the series and one SeasonInfo per season, and the View renders it. The View calls back
 * into the Presenter when the user picks a season's subscription, rent or purchase option.
 */
package com.talnemex.androidtv.screens.seasonsPurchases

import com.talnemex.difflist.WithId
import com.talnemex.features.purchases.PurchaseStatus
import com.talnemex.v3.items.ContentToPurchase
import by.a1.common.payments.PaymentStatus
import com.talnemex.v3.items.ProductItem
import by.a1.common.payments.SimplePrice
import com.talnemex.v3.navigation.Router

object SeasonsPurchasesContract {

    /**
     * The view offers each choice only when its price field is non-null. It shows a loader while
     * hasPendingPayment is true and purchaseStatus is still null.
     */
    data class SeasonInfo(
        override val id: String,
        val number: Int,
        val subscriptionOptions: SubscriptionOptions?,
        val rentPrice: SimplePrice?,
        val purchasePrice: SimplePrice?,
        val error: PaymentStatus.Error?,
        val hasPendingPayment: Boolean,
        val purchaseStatus: PurchaseStatus?
    ) : WithId

    data class SubscriptionOptions(
        val price: SimplePrice,
        val onlyProduct: ProductItem?
    )

    data class State(
        val series: ContentToPurchase,
        val seasons: List<SeasonInfo>
    )

    interface View {

        val router: Router

        fun renderState(state: State)
    }

    interface Presenter {
        fun onSubscriptionClick(info: SeasonInfo)

        fun onRentClick(info: SeasonInfo)

        fun onPurchaseClick(info: SeasonInfo)
    }
}
