/*
 * Emits the products that can be bought for one piece of content, or an empty list once access to
 * that content is allowed. Each subscription-change signal triggers a fresh access check, and the
 * product stream is rebuilt only when the access result flips. The product stream pairs products,
 * reloaded on each subscription change, with live payment statuses through a status map that
 * belongs to that stream alone. While any product is pending, only the first pending product is
 * emitted.
 */
package com.talnemex.v3.interactors.products

import com.talnemex.api.Api
import com.talnemex.api.ApiSubscriptions
import com.talnemex.api.TokenAuthenticator
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.Log
import by.a1.common.payments.PaymentStatusManager
import by.a1.common.payments.products.ProductIdentity
import by.a1.common.payments.SubscriptionsManager
import com.talnemex.v3.items.ContentToPurchase
import by.a1.common.payments.PaymentStatus
import com.talnemex.v3.items.ProductItem
import by.a1.common.content.base.WithTimestamp
import com.talnemex.kotlin.extensions.rx.observableFromFlow
import rx.Observable
import rx.Single

class ObserveProductsByContentInteractor : ObservableInteractor<List<ProductItem>, ContentToPurchase> {
    /**
     * Users who still need to authenticate count as having no access; when the access request
     * fails, the error is treated as access allowed, so no products are offered.
     */
    private fun checkAccess(params: ContentToPurchase): Single<Boolean> {
        return if (TokenAuthenticator.getInstance().userNeedAuth()) {
            Single.just(false)
        } else {
            Api().checkIsAccessAllowed(params)
                .onErrorReturn { true }
        }
    }

    /**
     * Unauthorized users get an empty list; otherwise products whose id matches the product of any
     * current subscription are filtered out.
     */
    private fun loadProductsByContent(content: ContentToPurchase): Single<List<ProductItem>> = if (TokenAuthenticator.getInstance().isUserAuthorized)
        ApiSubscriptions().getProducts(listOf(content.id))
            .map { it.map { ProductItem.fromDto(it) } }
            .flatMap { products ->
                loadProductsIdsWithActiveSubscription().map { activeIds ->
                    products.filterNot { activeIds.contains(it.id) }
                }
            }
    else
        Single.just(emptyList())

    private fun loadProductsIdsWithActiveSubscription() = ApiSubscriptions().getSubscriptions().map { it.map { it.plan.product.id } }

    private fun observeProductList(content: ContentToPurchase): Observable<List<ProductItem>> {
        // Each call gets its own map, which persists across all combined emissions of that call.
        val productStatuses = HashMap<ProductIdentity, PaymentStatus>()

        return Observable.combineLatest(
            observableFromFlow { SubscriptionsManager.observeSubscriptionsChanged() }.switchMap { timestamp ->
                loadProductsByContent(content).map { WithTimestamp(timestamp, it) }.toObservable()
            },
            observableFromFlow { PaymentStatusManager.observeProductsStatuses() },
            { productsInfo, statusAndTimestamp ->
                if (productsInfo.timestamp >= statusAndTimestamp.timestamp) {
                    // When the product snapshot is at least as new as the statuses (for example
                    // products at 5 and statuses at 3), old statuses are dropped. Otherwise the
                    // new statuses are merged into the ones kept so far.
                    productStatuses.clear()
                }
                productStatuses.putAll(statusAndTimestamp.data)

                val combinedData = productsInfo.data
                    .map { item ->
                        item.copy(paymentStatus = productStatuses[ProductIdentity.Subscription(item.id)] ?: PaymentStatus.Idle)
                    }
                // A pending payment hides the other offers, so only the first pending item is
                // returned.
                val pendingItem = combinedData.firstOrNull { it.paymentStatus is PaymentStatus.Pending }
                if (pendingItem != null) listOf(pendingItem) else combinedData
            }
        )
    }

    override fun interact(params: ContentToPurchase): Observable<List<ProductItem>> = observableFromFlow { SubscriptionsManager
        .observeSubscriptionsChanged() }
        .switchMap { timestamp ->
            Log.d(this, "check access caused by subscriptions change")
            // switchMap drops the result of an earlier check that is still running when a newer
            // change arrives.
            checkAccess(params).toObservable()
        }
        .distinctUntilChanged()
        .switchMap { accessAllowed ->
            if (accessAllowed) Observable.just(emptyList()) else observeProductList(params)
        }
}
