package com.talnemex.androidtv.screens.contentPurchaseOptions

import by.a1.common.payments.SimplePrice
import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.navigation.Router

/**
 * The ways to pay for one content on the TV, each with its lowest price: subscription, rent,
 * purchase and by seasons, as many as the options hold.
 */
class ContentPurchaseOptionsView(
    override val router: Router,
    private val holder: GuidedScreenHolder
) : MvpView<ContentPurchaseOptionsContract.Presenter>(), ContentPurchaseOptionsContract.View {

    override fun renderState(state: ContentPurchaseOptionsContract.State) {
        holder.updateScreen(title = state.content.title, description = resources.getString(R.string.for_watching_buy))
        val options = state.options
        holder.updateActions(
            listOfNotNull(
                options.subscriptionOptions?.let { option(R.string.by_subscription, it.price) { presenter?.onSubscriptionClick() } },
                options.rentMinPrice?.let { option(R.string.rent, it) { presenter?.onRentClick() } },
                options.purchaseMinPrice?.let { option(R.string.purchase, it) { presenter?.onPurchaseClick() } },
                options.bySeasonsMinPrice?.let { option(R.string.seasons, it) { presenter?.onSeasonsOptionsClick() } }
            )
        )
    }

    private fun option(titleRes: Int, price: SimplePrice, onClick: () -> Unit) =
        GuidedAction.Simple(title = resources.getString(titleRes), description = price.format(resources), onClick = onClick)

    override fun closePaymentFlow() {
        holder.closeFlow()
    }
}
