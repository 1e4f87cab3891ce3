package com.talnemex.v3.interactors.accessability

import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.accessability.ObserveWatchAvailabilityState
import by.a1.common.content.accessability.toWatchAvailabilityParams
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.content.subscriptions.SubscriptionsRepository
import by.a1.common.payments.PaymentStatus
import by.a1.common.payments.SimplePrice
import by.a1.common.payments.products.items.PlanItem
import com.talnemex.kotlin.extensions.rx.flowAsObservable
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.items.PurchaseOptions
import com.talnemex.v3.items.WatchAvailabilityState
import kotlinx.coroutines.flow.map
import rx.Observable
import toothpick.ktp.KTP
import by.a1.common.content.accessability.WatchAvailabilityState as AppWatchAvailabilityState

/**
 * Whether the content can be watched now, updated as sign-in, purchases or the PIN change: hands on
 * to the app's [ObserveWatchAvailabilityState] and gives its answer in the shape that the older
 * screens read (v3's [WatchAvailabilityState]).
 */
class ObserveWatchAvailabilityStateInteractor : ObservableInteractor<WatchAvailabilityState, PlayableContentInfo> {
    override fun interact(params: PlayableContentInfo): Observable<WatchAvailabilityState> = flowAsObservable {
        val scope = KTP.openRootScope()
        scope.getInstance(ObserveWatchAvailabilityState::class.java)(params.toWatchAvailabilityParams())
            .map { it.toV3State(scope.getInstance(SubscriptionsRepository::class.java)) }
    }

    /**
     * A state that v3 has no case for reads as the nearest one: geo, release date and errors as
     * unavailable, a PIN to set up or enter as ready to watch behind the PIN.
     */
    private suspend fun AppWatchAvailabilityState.toV3State(subscriptions: SubscriptionsRepository): WatchAvailabilityState =
        when (this) {
            AppWatchAvailabilityState.Loading,
            AppWatchAvailabilityState.LoadingBeforeAgeCheck -> WatchAvailabilityState.Loading
            is AppWatchAvailabilityState.Unavailable -> WatchAvailabilityState.Unavailable(message)
            is AppWatchAvailabilityState.Error -> WatchAvailabilityState.Unavailable(throwable?.message)
            AppWatchAvailabilityState.RestrictedByGeo,
            is AppWatchAvailabilityState.NotReleased -> WatchAvailabilityState.Unavailable()
            is AppWatchAvailabilityState.EulaAcceptanceRequired -> WatchAvailabilityState.EulaAcceptanceRequired(sentence)
            is AppWatchAvailabilityState.RestrictedForPlatform -> WatchAvailabilityState.RestrictedForPlatform(platforms)
            AppWatchAvailabilityState.AuthRequired -> WatchAvailabilityState.WithPurchases.AuthRequired(purchaseOptions(null))
            is AppWatchAvailabilityState.AdultCheckRequired -> WatchAvailabilityState.AdultCheckRequired(minAge)
            is AppWatchAvailabilityState.BlockedByAgeRestriction -> WatchAvailabilityState.BlockedByAgeRestriction(minAge)
            // The subscription that holds the content is the account's one on hold.
            AppWatchAvailabilityState.UnpaidSubscription -> subscriptions.getAllSubscriptions()
                .firstOrNull { it.isHold }
                ?.let { WatchAvailabilityState.UnpaidSubscription(it) }
                ?: WatchAvailabilityState.Unavailable()
            AppWatchAvailabilityState.PinSetupRequired,
            AppWatchAvailabilityState.PinRequired -> WatchAvailabilityState.ReadyToWatch(pinRequired = true)
            is AppWatchAvailabilityState.ReadyToWatch -> WatchAvailabilityState.ReadyToWatch(pinRequired, watchedPercents)
            is AppWatchAvailabilityState.PurchaseRequired -> WatchAvailabilityState.WithPurchases.PurchaseRequired(purchaseOptions(content))
        }

    /**
     * The lowest price of each way to buy the content (subscription, rent, purchase) and its payment
     * status; the older screens open the purchase pages by these.
     */
    private fun purchaseOptions(content: Purchasable.Content?): PurchaseOptions {
        fun minPrice(plans: List<PlanItem>) = SimplePrice.minPrice(plans.mapNotNull { plan ->
            plan.firstPhase?.price?.let { SimplePrice(it.value, it.formatted.takeIf { _ -> it.value > 0 }, false) }
        })
        val rents = content?.rentPlans.orEmpty()
        return PurchaseOptions(
            subscriptionOptions = minPrice(content?.products.orEmpty().flatMap { it.plans })
                ?.let { PurchaseOptions.Subscription(it, null) },
            rentMinPrice = minPrice(rents.filter { it.isTvod }),
            purchaseMinPrice = minPrice(rents.filter { it.isEst }),
            bySeasonsMinPrice = null,
            paymentStatus = content?.paymentStatus?.takeIf { it != PaymentStatus.Idle },
            productIdentities = emptyList(),
            seasons = emptyList(),
            products = emptyList(),
            rentsTvod = emptyList(),
            rentsEst = emptyList()
        )
    }
}
