/*
 * Produces the featured product list, with each product marked as purchased or not according to
 * the user's current subscriptions. The product list is loaded once through the RxSingleCache
 * wrapper. Each subscription-change event reloads the subscribed product ids. combineLatest then
 * pairs the newest ids with the product list and recomputes every item's payment status.
 */
package com.talnemex.features.featuredProducts

import com.talnemex.difflist.WithId
import com.talnemex.kotlin.extensions.rx.flowAsObservable
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.RxSingleCache
import by.a1.common.payments.SubscriptionsManager
import by.a1.common.payments.PaymentStatus
import rx.Observable
import rx.functions.Func1
import rx.functions.Func2

class GetAllFeaturedProducts : ObservableInteractor<List<FeaturedProductItem>, NoParams> {
    /**
     * Lazily builds the featured-products Single from the source, mapped to items by
     * FeaturedProductsMapper.
     */
    private val getAllFeaturedProducts = RxSingleCache<List<FeaturedProductItem>> {
        GetAllFeaturedProductsSource.execute().map(FeaturedProductsMapper)
    }

    override fun interact(params: NoParams): Observable<List<FeaturedProductItem>> {
        // Reloads the ids of subscribed products every time the subscriptions change
        val getSubscribedProductsIds = Func1 { _: Any? ->
            GetAllSubscriptionsSource.execute().map(SubscribedProductIdsMapper).toObservable()
        }
        // combineLatest emits only after both sources have emitted once. After that, each new list
        // of subscribed ids re-emits the products with updated statuses.
        return Observable.combineLatest(
                flowAsObservable { SubscriptionsManager.observeSubscriptionsChanged() }.flatMap(getSubscribedProductsIds),
                getAllFeaturedProducts.get().toObservable(),
                Func2 { subs, products -> mapProductsAndSubs(subs, products) }
        )
    }

    private fun mapProductsAndSubs(subs: List<String>, products: List<FeaturedProductItem>) =
            products.map {
                // Each subtype needs its own copy call. Any payment status already on an item is
                // replaced.
                when (it) {
                    is FeaturedProductItem.Full -> it.copy(paymentStatus = it.getPaymentStatusFromSubscriptions(subs))
                    is FeaturedProductItem.Compact -> it.copy(paymentStatus = it.getPaymentStatusFromSubscriptions(subs))
                }
            }

    /**
     * For example, with subs = ["a"], an item with id "a" becomes Purchased and one with id "b"
     * becomes Idle.
     */
    private fun WithId.getPaymentStatusFromSubscriptions(subs: List<String>) =
            if (subs.contains(id)) PaymentStatus.Purchased else PaymentStatus.Idle
}
