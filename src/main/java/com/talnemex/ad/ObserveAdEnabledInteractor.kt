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
     * forceDisable overrides the resource flag; when either turns ads off, interact() emits false
     * without any request.
     */
    private val adEnabled = !forceDisable && TvApplication.getInstance().resources.getBoolean(R.bool.ads_enabled)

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
     * Repeated equal results are dropped, so subscribers see only changes.
     */
    fun interact(): Observable<Boolean> = if (!adEnabled) Observable.just(false) else productIdsWithAddOnCache.get()
            .toObservable()
            .flatMap {
                // No product carries the no-ads add-on, so there is no subscription to check.
                if (it.isEmpty()) {
                    Observable.just(true)
                } else {
                    checkSubscription(it)
                }
            }
            .distinctUntilChanged()

    /**
     * Re-checks on each subscriptions change, and a signed-out user counts as having no
     * subscriptions. Any error ends the stream with false, turning ads off.
     */
    private fun checkSubscription(productIds: Set<String>): Observable<Boolean> = observableFromFlow { SubscriptionsManager.observeSubscriptionsChanged() }
            .flatMap {
                if (TokenAuthenticator.getInstance().isUserAuthorized) {
                    Log.d(this@ObserveAdEnabledInteractor, "checking if ad enabled")
                    ApiSubscriptions().getSubscriptions()
                            .map { response -> SubscriptionItem.fromDtos(response, true) }
                            .toObservable()
                } else {
                    Observable.just(emptyList<SubscriptionItem>())
                }
            }
            // Ads stay enabled only while no subscription covers one of the given products
            .map { subscriptions -> subscriptions.none { productIds.contains(it.product.id) } }
            .onErrorReturn { false }
}
