package com.talnemex.androidtv.screens.subscriptions

import androidx.fragment.app.FragmentManager
import by.a1.common.content.subscriptions.items.SubscriptionItem
import by.a1.common.payments.PaymentStatus
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.features.pinCode.PinCodeValidationHolder
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.navigation.Router

/**
 * The subscriptions page (LibraryInit's Page.SUBSCRIPTIONS): the account's subscriptions under one
 * header, then the products it can subscribe to under another, laid out as the older
 * SubscriptionsScreenView lays out the same page. A click goes to the presenter, which checks the
 * PIN before it opens the product.
 */
class SubscriptionsView(
    override val router: Router,
    private val holder: GuidedScreenHolder,
    fragmentManager: FragmentManager
) : MvpView<SubscriptionsContract.Presenter>(), SubscriptionsContract.View {

    private val pinInputHolder = PinCodeValidationHolder(fragmentManager, resources)
    private val subscriptionsHeader = GuidedAction.Header(resources.getString(R.string.my_subscriptions))
    private val productsHeader = GuidedAction.Header(resources.getString(R.string.available_subscriptions))
    private val offlineLabel = GuidedAction.Label(resources.getString(R.string.no_internet_connection))

    init {
        holder.updateScreen(resources.getString(R.string.subscriptions))
    }

    override fun renderState(state: MayOfflineOrLoading<SubscriptionsContract.State>) {
        when (state) {
            is MayOfflineOrLoading.Loading -> holder.updateActions(listOf(GuidedAction.Loading))
            is MayOfflineOrLoading.Offline -> holder.updateActions(listOf(offlineLabel))
            is MayOfflineOrLoading.Content -> holder.updateActions(
                listOf(subscriptionsHeader) +
                    state.content?.subscriptions.orEmpty().map { subscriptionAction(it) } +
                    productsHeader +
                    state.content?.products.orEmpty().map { productAction(it) }
            )
        }
        pinInputHolder.renderState((state as? MayOfflineOrLoading.Content)?.content?.pinInputOverlay)
    }

    private fun subscriptionAction(subscription: SubscriptionItem) = GuidedAction.Item(
        item = subscription,
        title = subscription.product.name,
        loading = subscription.cancelingInProgress
    ) { presenter?.onSubscriptionClick(it) }

    private fun productAction(product: ProductItem) = GuidedAction.Item(
        item = product,
        title = product.name,
        description = product.productPlans.formatPrice(resources)?.primaryText,
        loading = product.paymentStatus is PaymentStatus.Pending
    ) { presenter?.onProductClick(it) }
}
