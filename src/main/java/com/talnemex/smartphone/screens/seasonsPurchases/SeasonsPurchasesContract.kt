/*
 * Defines the contract between the seasons purchase view and its presenter. Screen data flows to
 * the view as a State holding a title and one SeasonInfo per season. Rent, purchase and
 * subscription clicks flow back to the presenter carrying the SeasonInfo of the clicked season.
 */
package com.talnemex.smartphone.screens.seasonsPurchases

import com.talnemex.difflist.WithId
import com.talnemex.features.purchases.PurchaseStatus
import com.talnemex.v3.items.PaymentPlan
import by.a1.common.payments.PaymentStatus
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.navigation.Router

object SeasonsPurchasesContract {
    interface View {
        fun renderState(state: State)

        /**
         * The activity gives this view a RouterImpl built from itself.
         */
        fun getRouter(): Router
    }

    interface Presenter {
        fun onRentClick(info: SeasonInfo)
        fun onPurchaseClick(info: SeasonInfo)
        fun onSubscriptionClick(info: SeasonInfo)
    }

    data class State(val title: String, val seasons: List<SeasonInfo>)

    /**
     * The id fulfils WithId. Each option group, error and purchaseStatus is nullable, so a season
     * may lack any of them.
     */
    data class SeasonInfo(
        override val id: String,
        val number: Int,
        val subscriptionOptions: SubscriptionOptions?,
        val rentOptions: RentOptions?,
        val purchaseOptions: RentOptions?,
        val error: PaymentStatus.Error?,
        val hasPendingPayment: Boolean,
        val purchaseStatus: PurchaseStatus?
    ) : WithId

    /**
     * Groups the plan held as minPricePlan with a multiple-prices flag and an optional single
     * product.
     */
    data class SubscriptionOptions(
        val minPricePlan: PaymentPlan.SubscriptionPlan,
        val hasMultiplePrices: Boolean,
        val onlyProduct: ProductItem?
    )

    /**
     * Serves both rentOptions and purchaseOptions, each holding a RentPlan.
     */
    data class RentOptions(
        val minPricePlan: PaymentPlan.RentPlan,
        val hasMultiplePrices: Boolean
    )
}
