/*
 * Produces a stream of booleans that says whether ads should be shown. Ads are off when forced off
 * or when disabled in the app resources. Otherwise, the ads-disable product ID from the config is
 * expanded once into the set of products that include that add-on. The user's subscriptions are
 * then checked against that set on every subscriptions change, and a value is emitted only when
 * the answer changes.
 */
package com.talnemex.ad

import by.a1.common.content.subscriptions.items.SubscriptionItem
import by.a1.common.payments.SubscriptionsManager
import com.talnemex.api.ApiSubscriptions
import com.talnemex.api.TokenAuthenticator
import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.utils.ConfigManager
import com.talnemex.kotlin.extensions.rx.observableFromFlow
import com.talnemex.utils.Log
import com.talnemex.utils.RxSingleCache
import rx.Observable

class ObserveAdEnabledInteractor(forceDisable: Boolean = false) {
    /**
     * This is read once at construction, and when it is false, interact never touches the network.
     */
    private val adEnabled = !forceDisable && TvApplication.getInstance().resources.getBoolean(R.bool.ads_enabled)

    /**
     * The cache belongs to each instance, so every interactor loads its own product set; the
     * cached value is the set of IDs of products carrying the config's ads-disable add-on.
     */
    private val productIdsWithAddOnCache = RxSingleCache(true, create = {
        ConfigManager.getConfigAsync().toSingle()
                .flatMap { config ->
                    ApiSubscriptions().getProductsWithAddOn(config.adsDisableProductId)
                            .map { products ->
                                products.map { it.id }.toSet()
                            }
                }
    })

    /**
     * Repeated results are dropped, so two subscription changes that both leave ads on emit true
     * only once.
     */
    fun interact(): Observable<Boolean> = if (!adEnabled) Observable.just(false) else productIdsWithAddOnCache.get()
            .toObservable()
            .flatMap {
                // When no product can disable ads, ads stay on and subscriptions are never
                // queried.
                if (it.isEmpty()) {
                    Observable.just(true)
                } else {
                    checkSubscription(it)
                }
            }
            .distinctUntilChanged()

    /**
     * Re-checks on each subscriptions change, and a signed-out user counts as having no
     * subscriptions. A failed subscriptions request gives false, turning ads off, without ending
     * the stream; any other error ends it with false.
     */
    private fun checkSubscription(productIds: Set<String>): Observable<Boolean> = observableFromFlow { SubscriptionsManager.observeSubscriptionsChanged() }
            .flatMap {
                if (TokenAuthenticator.getInstance().isUserAuthorized) {
                    Log.d(this@ObserveAdEnabledInteractor, "checking if ad enabled")
                    ApiSubscriptions().getSubscriptions()
                            .map<List<SubscriptionItem>?> { response -> SubscriptionItem.fromDtos(response, true) }
                            .onErrorReturn { null }
                            .toObservable()
                } else {
                    Observable.just<List<SubscriptionItem>?>(emptyList())
                }
            }
            // Ads stay enabled only while no subscription covers one of the given products
            .map { subscriptions -> subscriptions?.none { productIds.contains(it.product.id) } ?: false }
            .onErrorReturn { false }
}
