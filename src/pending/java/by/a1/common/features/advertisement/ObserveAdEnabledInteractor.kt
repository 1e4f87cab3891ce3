/*
 * Produces a flow telling whether ads should be shown. When the app supports ads, it loads the ids
 * of products that carry the ads-disable add-on named in the global config. If there are any, it
 * rechecks the user's subscriptions on every subscription change. The result is combined with the
 * profile's own ad setting, and repeated states are dropped.
 */
package by.a1.common.features.advertisement

import by.a1.common.TvApplication
import by.a1.common.api.UserInfo
import by.a1.common.configs.getGlobalConfig
import by.a1.common.content.subscriptions.SubscriptionsRepository
import by.a1.common.content.subscriptions.items.SubscriptionItem
import by.a1.common.helpers.cache.LastLoadedDataCache
import by.a1.common.payments.SubscriptionsManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

class ObserveAdEnabledInteractor {
    private val scope = KTP.openRootScope().openSubScope(ObserveAdEnabledInteractor::class)
    private val subscriptionsRepository = scope.getInstance<SubscriptionsRepository>()

    /**
     * An empty add-on id in the config gives an empty set, which interact reads as having nothing
     * to check.
     */
    private val productIdsWithAddOnCache =
        LastLoadedDataCache<Set<String>> initialData@{
            val disableAddOnId = getGlobalConfig().baseConfig.adsDisableProductId
            if (disableAddOnId.isEmpty()) return@initialData emptySet()

            return@initialData subscriptionsRepository
                .getProductsWithAddOn(disableAddOnId)
                .map { it.id }
                .toSet()
        }

    fun interact(): Flow<AdAvailabilityState> {
        if (!TvApplication.isAdvertisementSupported()) {
            // Ads are off here whatever the profile or subscriptions say.
            return flowOf(AdAvailabilityState(false, false))
        }

        // A null profile counts as allowing ads. For example, a null profile with a state of true
        // stays true, while a profile with isAdsEnabled false always gives false.
        return combine(
            UserInfo.profileFlow,
            flow { emit(productIdsWithAddOnCache.getOrReload()) }
                .transformLatest { productIds ->
                    emitAll(
                        if (productIds.isEmpty()) {
                            // no ads-disable add-on products available, so no need to make subscription checks
                            flowOf(AdAvailabilityState(true, false))
                        } else {
                            // The subscription result becomes adsEnabled, and the second field is
                            // set to true.
                            checkSubscription(productIds).map { AdAvailabilityState(it, true) }
                        }
                    )
                }
        ) { profile, state ->
            state.copy(
                adsEnabled = (profile?.isAdsEnabled ?: true) && state.adsEnabled,
            )
        }
            .distinctUntilChanged()
    }

    /**
     * Emits true (ads on) only when no subscribed product id is in productIds. A signed-out user
     * gets an empty list, so the result is true, and any error gives false.
     */
    private fun checkSubscription(productIds: Set<String>): Flow<Boolean> {
        return SubscriptionsManager.observeSubscriptionsChanged()
            .transformLatest {
                emitAll(
                    if (UserInfo.isAuthorized()) {
                        flow { emit(subscriptionsRepository.getSubscriptions()) }
                            .map<_, List<SubscriptionItem>?> { SubscriptionItem.fromDtos(it, true) }
                            // A failed request gives false below without ending the stream.
                            .catch { emit(null) }
                    } else {
                        flowOf(emptyList())
                    }
                )
            }
            .map { list -> list?.none { it.product.id in productIds } ?: false }
            .catch { emit(false) }
    }
}
