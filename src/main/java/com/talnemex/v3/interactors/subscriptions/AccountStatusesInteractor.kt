/*
 * Decides which account menu entries to show from the authorization state, whether the user has
 * subscriptions and bound cards, the current profile's kids restriction and the remote config. A
 * cache of whether any subscriptions exist is shared by all instances and is notified whenever the
 * user changes. While the user is authorized, the four sources are combined and the result is
 * rebuilt on every change; otherwise a single result with every entry hidden is emitted.
 */
package com.talnemex.v3.interactors.subscriptions

import com.talnemex.cache.ProfileCache
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.contract.AccountOptions
import com.talnemex.v3.entities.CardsManager
import com.talnemex.v3.entities.utils.AuthStatus
import by.a1.common.TvApplication
import com.talnemex.lib.R
import rx.Observable

class AccountStatusesInteractor : ObservableInteractor<AccountOptions, NoParams> {
    companion object {

        /**
         * Holds only whether the fetched subscription list is non-empty, and is shared by every
         * instance through the companion.
         */
        private val subscriptionsCache = RxSingleCache(true) { ObserveSubscriptionsInteractor.getSubscriptions().map { it.isNotEmpty() } }

        init {
            // This subscription is made once, when the companion is first initialised, and each
            // user change notifies the cache with onChanged(false).
            AuthStatus.observeUserChanges().subscribeBy(onNext = {
                subscriptionsCache.onChanged(false)
            })
        }
    }
    /**
     * switchMap drops the previous combination whenever authorization flips, so a stale authorized
     * result cannot follow a logout.
     */
    override fun interact(params: NoParams): Observable<AccountOptions> =
        AuthStatus.observeAuthorized().switchMap { isAuthorized ->
            if (isAuthorized)
                // Emits only after all four sources have each emitted once, then again whenever
                // any of them changes. A null profile counts as kid-restricted, so it hides every
                // entry except authorized content and subscribe.
                Observable.combineLatest(
                    subscriptionsCache.get().toObservable(),
                    hasMyCards(),
                    ProfileCache.getCurrentProfile().toObservable(),
                    ConfigManager.getConfigAsync()
                ) { hasNonEmptySubscriptions, hasCards, profile, config ->
                    val isKidsModeTurnedOff = !(profile?.isRestrictedAsKid ?: true)
                    val purchasesEnabled = config.purchasesEnabled
                    AccountOptions(
                        showAuthorizedContent = true,
                        showSubscriptions = hasNonEmptySubscriptions && isKidsModeTurnedOff,
                        showSubscribe = purchasesEnabled,
                        showMyCards = hasCards && isKidsModeTurnedOff,
                        showManage = TvApplication.instance.resources.getBoolean(R.bool.account_management_enabled) && isKidsModeTurnedOff,
                        showLanguages = isKidsModeTurnedOff,
                        showDownloadQuality = isKidsModeTurnedOff,
                        showAuthorization = isKidsModeTurnedOff,
                        showTunableChannelsHeader = isKidsModeTurnedOff
                    )
                } else {
                    Observable.just(
                        AccountOptions(
                            showAuthorizedContent = false,
                            showSubscriptions = false,
                            showSubscribe = false,
                            showMyCards = false,
                            showManage = false,
                            showLanguages = false,
                            showDownloadQuality = false,
                            showAuthorization = false,
                            showTunableChannelsHeader = false
                        )
                    )
                }
        }

    /**
     * A failing cards source becomes false, so My Cards is hidden instead of the error ending the
     * whole combined stream.
     */
    private fun hasMyCards(): Observable<Boolean> =
        CardsManager.observeBoundCards()
            .map { it.isNotEmpty() }
            .onErrorReturn { false }
}
