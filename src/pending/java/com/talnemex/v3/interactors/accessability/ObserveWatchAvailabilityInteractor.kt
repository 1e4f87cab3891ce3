/*
 * Turns a stream of changeable content into a stream of watch availability states by running a
 * chain of checks: auth and EULA, platform restriction, age restriction, accessibility with
 * parental PIN, and finally subscription requirements. Each stage uses switchMap, so a new
 * upstream emission drops the inner check still running for the previous value. Trailers skip the
 * auth and EULA stage. The interactor keeps mutable state that these streams share: the last
 * content id, the last status emitted for it, the id whose PIN counts as verified, and a cached
 * subscriptions request.
 */
package com.talnemex.v3.interactors.accessability

import com.talnemex.api.ApiSubscriptions
import com.talnemex.api.TokenAuthenticator
import com.talnemex.content.IContent
import com.talnemex.data.FullEpisodeInfo
import com.talnemex.data.SerialData
import com.talnemex.data.TrailerData
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.EulaAcceptedPreference
import com.talnemex.v3.entities.PinVerificationManager
import com.talnemex.v3.entities.SecurityManager
import by.a1.common.payments.PaymentPendingsManager
import by.a1.common.payments.SubscriptionsManager
import by.a1.common.api.auth.AuthStatus
import com.talnemex.v3.items.ProductItem
import by.a1.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.items.WatchAvailabilityStatus
import rx.Observable
import rx.Single

class ObserveWatchAvailabilityInteractor(private val observeContentInteractor: ObserveChangeableContentInteractor) :
     ObservableInteractor<WatchAvailabilityState, NoParams> {

    /**
     * Built lazily by getCachedSubscriptions and set back to null on every subscriptions change
     * event, so the next lookup fetches the list again.
     */
    private var cachedSubscriptions: Single<List<SubscriptionItem>>? = null

    private var lastContentId: String? = null

    /**
     * Set by observePinVerificationRequired when no PIN check is required, and cleared by
     * observeContent as soon as a different content id arrives.
     */
    private var lastContentIdWithVerifiedPin: String? = null

    /**
     * Replayed by startWith, so a new subscription for the same content begins from the last known
     * state instead of loading; reset to loading when the content id changes.
     */
    private var lastStatusForContent = WatchAvailabilityState.loading()

    override fun interact(params: NoParams): Observable<WatchAvailabilityState> =
        observeContent()
            .switchMap { content ->
                when {
                    // Content is not available yet
                    content == null -> justStateFrom(WatchAvailabilityStatus.LOADING)
                    // Check only the platform restrictions for the trailers
                    content is TrailerData -> observePlatformRestrictions(content)
                    else -> observeAuthEulaAndPlatformRestrictions(content)
                }
            }

    private fun observeAuthEulaAndPlatformRestrictions(content: IContent): Observable<WatchAvailabilityState> {
        // Drops the subscriptions cache on change and emits nothing itself
        val subscriptionsChanged = SubscriptionsManager.observeSubscriptionsChanged()
            .doOnNext {
                // Only a side effect: the filter below blocks every event, and the map only fixes
                // the element type to Boolean so the stream can merge with the needAuth stream.
                cachedSubscriptions = null
            }
            .filter { false }
            .map { false }
        // Merging keeps the cache-dropping subscription alive for as long as the auth status is
        // observed.
        return AuthStatus.observeNeedAuth()
            .mergeWith(subscriptionsChanged)
            .switchMap { needAuth ->
                when {
                    // Free content never gets AUTH_REQUIRED, even when auth is needed.
                    needAuth && !content.free() -> justStateFrom(WatchAvailabilityStatus.AUTH_REQUIRED)
                    // An unauthorized user is reached here only when auth is not needed or the
                    // content is free, and must accept the EULA before the platform checks run.
                    !TokenAuthenticator.getInstance().isUserAuthorized -> observeEulaAcceptance(content)
                    else -> observePlatformRestrictions(content)
                }
            }
            .distinctUntilChanged()
            .doOnNext { lastStatusForContent = it }
            .startWith(lastStatusForContent)
    }

    private fun observeEulaAcceptance(content: IContent) = EulaAcceptedPreference.observe()
        .switchMap { accepted ->
            if (accepted) {
                observePlatformRestrictions(content)
            } else {
                justStateFrom(WatchAvailabilityStatus.EULA_ACCEPTANCE_REQUIRED)
            }
        }

    private fun observeContent(): Observable<IContent?> =
        observeContentInteractor.interact(NoParams())
            .doOnNext { content ->
                if (lastContentId != content?.id) {
                    // For example, switching from content A to content B resets the status, so B's
                    // stream does not start with A's last state.
                    lastStatusForContent = WatchAvailabilityState.loading()
                    lastContentId = content?.id
                }

                // A verified PIN holds only while the same content id keeps arriving; any other id
                // clears it.
                if (lastContentId != lastContentIdWithVerifiedPin) {
                    lastContentIdWithVerifiedPin = null
                }
            }

    private fun observePlatformRestrictions(content: IContent): Observable<WatchAvailabilityState> {
        // Converted to an Observable so the age and accessibility streams can follow through
        // switchMap.
        return CheckPlatformRestrictionInteractor().interact(content).toObservable().switchMap { isRestricted ->
            if (isRestricted) {
                justStateFrom(WatchAvailabilityStatus.PLATFORM_RESTRICTED)
            } else {
                observeAgeRestrictions(content)
            }
        }
    }

    private fun observeAgeRestrictions(content: IContent): Observable<WatchAvailabilityState> {
        if (content.mayBeInappropriate()) {
            return SecurityManager.observeSecuritySettings()
                .switchMap { securitySettings ->
                    if (securitySettings.canWatchRestrictedContent()) {
                        observeAccessibility(content)
                    } else {
                        // When the settings forbid restricted content, the state stays LOADING
                        // rather than getting its own status.
                        justStateFrom(WatchAvailabilityStatus.LOADING)
                    }
                }
        } else {
            return observeAccessibility(content)
        }
    }

    private fun justStateFrom(status: WatchAvailabilityStatus) = Observable.just(WatchAvailabilityState.create(status))

    private fun observeAccessibility(content: IContent): Observable<WatchAvailabilityState> {
        // Each subscriptions change event re-queries isAccessibleObservable, so a purchase or
        // expiry can change the result.
        return SubscriptionsManager.observeSubscriptionsChanged()
            .switchMap {
                content.isAccessibleObservable()
            }.switchMap { isAllowed ->
                if (isAllowed) {
                    observePinVerificationRequired(content).map {
                        if (it) {
                            WatchAvailabilityState.create(WatchAvailabilityStatus.PARENTAL_CONTROL_PIN_REQUIRED)
                        } else {
                            WatchAvailabilityState.create(WatchAvailabilityStatus.READY_TO_PLAY)
                        }
                    }
                } else {
                    // A one-shot lookup that decides which kind of subscription prompt applies.
                    observeSubscriptionsRequirements(content).toObservable()
                }
            }
    }

    private fun observePinVerificationRequired(content: IContent): Observable<Boolean> {
        if (content.mayBeInappropriate()) {
            return PinVerificationManager.observeIsPinCheckRequiredForParentalControl().map { isRequired ->
                if (isRequired) {
                    // The PIN is still required unless this exact id has already been marked as
                    // verified.
                    content.id != lastContentIdWithVerifiedPin
                } else {
                    // Records this id, so a later emission where the PIN becomes required still
                    // yields false for the same content.
                    lastContentIdWithVerifiedPin = content.id
                    false
                }
            }
        }
        return Observable.just(false)
    }

    private fun observeSubscriptionsRequirements(content: IContent): Single<WatchAvailabilityState> {
        val products = ApiSubscriptions().getProducts(getResourceIdsForProducts(content))
            .map { products -> products.map { ProductItem.fromDto(it) } }

        return Single.zip(
            getCachedSubscriptions(),
            products,
            PaymentPendingsManager.observePendingProducts()
                .first()
                .toSingle()
                .map { pendingProducts ->
                    pendingProducts.data.map { it.productId }.toHashSet()
                }
        ) { subscriptions, products, pendingProducts ->
            val productIds = products.map { it.id }.toSet()
            // A subscription counts only if it covers one of the fetched products, has no pending
            // payment, and is active or accessible while access is not granted.
            val containsInactiveSubscription = subscriptions.any {
                productIds.contains(it.product.id) &&
                        !pendingProducts.contains(it.product.id) &&
                        it.isActiveOrAccessible() &&
                        !it.isAccessGranted
            }

            WatchAvailabilityState.create(
                when {
                    // The order matters: an unpaid subscription wins over a trial offer, and a
                    // trial offer wins over the plain requirement.
                    containsInactiveSubscription -> WatchAvailabilityStatus.UNPAID_SUBSCRIPTION
                    products.any { it.productPlans.hasTrial } -> WatchAvailabilityStatus.SUBSCRIPTION_REQUIRED_WITH_TRIAL
                    else -> WatchAvailabilityStatus.SUBSCRIPTION_REQUIRED
                }
            )
        }
    }

    /**
     * For example, an episode yields its serial id and season id, while a serial yields its
     * non-null season ids followed by its own id.
     */
    private fun getResourceIdsForProducts(content: IContent) = when (content) {
        is FullEpisodeInfo -> listOf(content.serial.id, content.season.id)
        is SerialData -> content.seasons.mapNotNull { it.id } + content.id
        else -> listOf(content.id)
    }

    private fun getCachedSubscriptions(): Single<List<SubscriptionItem>> {
        var subscriptions = cachedSubscriptions
        if (subscriptions == null) {
            // cache() subscribes upstream once and replays the result, so every zip that reuses
            // this Single shares one request until the field is cleared.
            subscriptions = ApiSubscriptions()
                .getSubscriptions()
                .map { dto -> dto.map { SubscriptionItem.fromDto(it) } }
                .toObservable().cache().toSingle()
            cachedSubscriptions = subscriptions
        }

        return subscriptions
    }
}
