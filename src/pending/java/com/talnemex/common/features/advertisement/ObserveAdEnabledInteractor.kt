/*
 * Publishes whether ads may be shown as a stream of AdAvailabilityState. When the app supports
 * ads, it loads the ids of products that carry the configured ads-disable add-on. If there are
 * none, ads are on and no plan can turn them off. Otherwise ads stay on only while none of the
 * user's subscriptions is for such a product, rechecked whenever subscriptions change. Each state
 * is then combined with the user profile, so ads also require adult content to be allowed.
 */
package com.talnemex.common.features.advertisement

import com.talnemex.common.TvApplication
import com.talnemex.common.api.UserInfo
import com.talnemex.common.configs.getGlobalConfig
import com.talnemex.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.common.helpers.rx.RxSingleCache
import com.talnemex.common.payments.ApiSubscriptions
import com.talnemex.common.payments.SubscriptionsManager
import com.talnemex.kotlin.extensions.rx.observableFromFlow
import com.talnemex.utils.Log

/**
 * Determines if advertisement should be shown based on current subscription and user profile.
 */
class ObserveAdEnabledInteractor {
    /**
     * Holds the ids of products bundled with the ads-disable add-on; an empty configured id gives
     * an empty set without any request.
     */
    private val productIdsWithAddOnCache = RxSingleCache(resetOnError = true) {
        val adsDisableProductId = getGlobalConfig().baseConfig.adsDisableProductId
        if (adsDisableProductId.isEmpty()) {
            rx.Single.just(emptySet())
        } else {
            ApiSubscriptions().getProductsWithAddOn(adsDisableProductId)
                .map { it.map { it.id }.toSet() }
        }
    }

    /**
     * Emits true when no subscription of the user is for a product in productIds, e.g. ids {"x"}
     * and a subscription for "x" gives false.
     */
    private fun checkSubscription(productIds: Set<String>): rx.Observable<Boolean> =
        SubscriptionsManager.instance
            .observeSubscriptionsChanged()
            .s {
                if (UserInfo.isAuthorized()) {
                    Log.d(this, "checking if ad enabled")
                    ApiSubscriptions().getSubscriptions()
                        .map<List<SubscriptionItem>?> {
                            SubscriptionItem.fromDtos(it, true)
                        }
                        .onErrorReturn { null }
                        .toObservable()
                } else {
                    // Guests have no subscriptions, so the check always yields true for them.
                    rx.Observable.just<List<SubscriptionItem>?>(emptyList())
                }
            }
            .map { subscriptions ->
                // A failed subscriptions request reports ads as disabled without ending the stream.
                subscriptions?.none { it.product.id in productIds } ?: false
            }
            .onErrorReturn {
                // Any other failure reports ads as disabled.
                false
            }

    fun interact(): rx.Observable<AdAvailabilityState> {
        if (!TvApplication.Instance.isAdvertisementSupported()) return rx.Observable.just(
            AdAvailabilityState(
                isAdEnabled = false,
                isSupportedByPlan = false
            )
        )
        val profileObservable = observableFromFlow { UserInfo.getProfileFlow() }
        // An empty id set means no plan can remove ads, so isSupportedByPlan is false.
        val adStateObservable = productIdsWithAddOnCache.getOrCreate()
            .toObservable()
            .s { productsWithAddOnIds ->
                if (productsWithAddOnIds.isEmpty()) {
                    rx.Observable.just(
                        AdAvailabilityState(
                            isAdEnabled = true,
                            isSupportedByPlan = false
                        )
                    )
                } else {
                    checkSubscription(productsWithAddOnIds).map { isAdEnabled ->
                        AdAvailabilityState(
                            isAdEnabled = isAdEnabled,
                            isSupportedByPlan = true
                        )
                    }
                }
            }
        // A missing profile counts as allowed; a profile with adult content disallowed forces
        // isAdEnabled to false but keeps isSupportedByPlan.
        return rx.Observable.e(profileObservable, adStateObservable) { profile, adState ->
            adState.copy(
                isAdEnabled = adState.isAdEnabled && (profile?.isAdultAllowed ?: true)
            )
        }.m()
    }
}
