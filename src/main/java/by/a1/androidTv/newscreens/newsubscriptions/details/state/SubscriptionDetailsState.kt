/*
 * Immutable state for the subscription details screen: loading and error flags, authorization and
 * IPTV login, the product with its status, labels, popup and retention visibility. By default the
 * state is loading, with an empty product of Unknown status. Every field is a val, so each update
 * is a copy().
 */
package by.a1.androidTv.newscreens.newsubscriptions.details.state

import by.a1.androidTv.newscreens.newsubscriptions.base.data.SubscriptionLabel
import by.a1.common.api.meta.popup.Popup
import by.a1.common.content.ProductState
import by.a1.common.content.purchasableContent.Purchasable

data class SubscriptionDetailsState(
    val isLoading: Boolean = true,
    val isError: Boolean = false,
    val lastTabCollectionFocusedIndex: Int = 0,
    val userIsAuthorized: Boolean = false,
    val iptvLogin: String? = null,
    val productState: ProductState = ProductState(
        Purchasable.Product.emptyProduct(),
        ProductState.Status.Unknown,
        emptyList(),
    ),
    val subscriptionHorizontalLabels: List<SubscriptionLabel> = emptyList(),
    val subscriptionBillingLabel: String? = null,
    val isSubscribeOrUnsubscribeLoading: Boolean = false,
    val popup: Popup = Popup(),
    val visibleRetention: Boolean = false,
)
