/*
 * Turns watch parameters into a flow of WatchAvailabilityState by chaining checks: an optional age
 * gate, then EULA acceptance for free content watched without authorization, then a platform
 * check, then a blackout check for channels combined with the access-status decision. Each stage
 * hands over to the next through flatMapLatest, so a new upstream value cancels the downstream
 * chain and rebuilds it. invoke wraps this chain: it reuses a ReadyToWatch already held by a
 * supplied PlayerController for the same content, turns exceptions into an Error state and caches
 * the last reusable state. restartWatchAvailability re-runs the whole chain through an event flow.
 */
package com.talnemex.common.content.accessability

import com.talnemex.common.R
import com.talnemex.common.TvApplication
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.auth.config.license.EulaAcceptedPreference
import com.talnemex.common.api.auth.config.license.SentenceWithLinksFactory
import com.talnemex.common.configs.ConfigRepository
import com.talnemex.common.content.PlayableContent
import com.talnemex.common.content.channels.blackouts.BlackoutsRepository
import com.talnemex.common.content.purchasableContent.PurchasableContentRepository
import com.talnemex.common.content.purchases.AccessStatus
import com.talnemex.common.helpers.time.Ntp
import com.talnemex.common.player.PlayerController
import com.talnemex.common.users.AgeRestrictionManager
import com.talnemex.common.users.AgeRestrictionState
import com.talnemex.common.users.security.PinManager
import com.talnemex.common.utils.FlowFactory
import com.talnemex.kotlin.extensions.coroutine.flowFrom
import com.talnemex.utils.Log
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

/**
 * The cached state and the PIN record are single fields on the instance, so every flow returned by
 * invoke reads and writes the same values whatever its params.
 */
@InjectConstructor
class ObserveWatchAvailabilityState(
    private val configRepository: ConfigRepository,
    private val accessRepository: AccessRepository,
    private val purchasableContentRepository: PurchasableContentRepository,
    private val blackoutsRepository: BlackoutsRepository,
    private val pinManager: PinManager,
    private val ageRestrictionManager: AgeRestrictionManager
) {
    /**
     * Identity id of the content last seen while no parental-control PIN check was required; a
     * later PIN requirement for that same id is reported as not needing verification.
     */
    private var lastContentIdWithVerifiedPin: String? = null
    /**
     * Last emitted state with its params, kept only while isLastStateRequired holds, so a new
     * collection for equal params starts from it instead of LoadingBeforeAgeCheck.
     */
    private var lastState: ContentWithAvailability? = null

    /**
     * True only when the cached state belongs to equal params and is one of the six listed kinds;
     * other kinds such as AdultCheckRequired, Error or PurchaseRequired, or no cache at all, give
     * false.
     */
    private fun isLastStateRequired(params: WatchAvailabilityParams) = lastState?.params == params &&
            when (lastState?.availabilityState) {
                is WatchAvailabilityState.LoadingBeforeAgeCheck -> true
                is WatchAvailabilityState.Loading -> true
                is WatchAvailabilityState.Unavailable -> true
                is WatchAvailabilityState.RestrictedForPlatform -> true
                is WatchAvailabilityState.ReadyToWatch -> true
                is WatchAvailabilityState.BlockedByAgeRestriction -> true
                else -> false
            }

    /**
     * Each new access status for the identity cancels the branch chosen for the previous one.
     */
    private fun observeAccessibility(
        params: WatchAvailabilityParams
    ): Flow<WatchAvailabilityState> = accessRepository.getFlow(params.identity).flatMapLatest { accessStatus ->
        Log.i(this, "checkIsAccessAllowed $accessStatus")
        // Branch order sets precedence: an allowed status wins over everything, geo restriction is
        // reported before authorization, and only an authorized user reaches the on-hold and
        // purchase checks.
        when {
            accessStatus.allowed -> observeReadyState(params)
            accessStatus.isRestrictedByGeo() -> flowOf(WatchAvailabilityState.RestrictedByGeo)
            !UserInfo.isAuthorized -> flowOf(WatchAvailabilityState.AuthRequired)
            accessStatus.isSubscriptionOnHold() -> flowOf(WatchAvailabilityState.UnpaidSubscription)
            params.purchasableIdentity != null -> {
                // Each content value emitted for the purchasable identity becomes a new
                // PurchaseRequired, flagged when a promo code item was supplied.
                purchasableContentRepository.observeContent(params.purchasableIdentity, params.promoCodeItem)
                    .map { content ->
                        WatchAvailabilityState.PurchaseRequired(
                            content = content,
                            promoCodePresented = params.promoCodeItem != null
                        )
                    }
            }
            else -> flowOf(WatchAvailabilityState.Unavailable())
        }
    }

    /**
     * The age gate is keyed by the parent id when present, otherwise by the content's own id.
     */
    private fun observeAdultRestrictions(
        params: WatchAvailabilityParams
    ): Flow<WatchAvailabilityState> = ageRestrictionManager.getAgeRestrictionStateFlow(params.parentId ?: params.identity.id, params.ratingItem).flatMapLatest { state ->
        val minAge = params.ratingItem?.minimumAge
            ?: TvApplication.getInstance().resources.getInteger(R.integer.application_default_min_age)
        // Any state other than Allowed asks for the adult check with the rating's minimum age, or
        // the application default from resources when there is no rating; Allowed emits Loading
        // first, so the UI leaves LoadingBeforeAgeCheck before the later checks report.
        when (state) {
            is AgeRestrictionState.Allowed -> observeEulaOrPlatformRestrictions(params).onStart { emit(WatchAvailabilityState.Loading) }
            else -> flowOf(WatchAvailabilityState.AdultCheckRequired(minAge))
        }
    }

    private fun observeBlackouts(params: WatchAvailabilityParams) : Flow<WatchAvailabilityState > {
        val accessibility = observeAccessibility(params)
        val blackouts = if (params.playableType == PlayableContent.Type.CHANNEL) {
            // All blackout comparisons use this one instant, taken when observeBlackouts is
            // called, not when the flow emits.
            val now = Ntp.getInstance(TvApplication.getInstance()).currentTimeMillis()
            flowFrom {
                // Picks the first blackout strictly containing now; with now = 150, a blackout
                // from 100 to 200 matches, while one ending exactly at 150 does not.
                val nearestBlackout = blackoutsRepository
                    .getLiveChannelBlackouts(params.identity.id)
                    .firstOrNull { blackout -> blackout.startAt < now && now < blackout.endAt }
                if (nearestBlackout != null) {
                    WatchAvailabilityState.Unavailable(nearestBlackout.message)
                } else {
                    // Null means no active blackout and lets the access decision through in the
                    // combine below.
                    null
                }
            }
        } else {
            null
        }
        return if (blackouts != null) {
            // Accessibility is prefixed with null so combine can emit as soon as the blackout
            // value arrives; a blackout state overrides whatever accessibility reports, and
            // filterNotNull drops the pairs where both are still null.
            combine(blackouts, accessibility.onStart<WatchAvailabilityState?> { emit(null) }) { blackoutsState, accessibilityState ->
                blackoutsState ?: accessibilityState
            }
        } else {
            // For non-channel content only the access decision matters.
            accessibility
        }.filterNotNull()
    }

    private fun observeEulaAcceptance(
        params: WatchAvailabilityParams
    ): Flow<WatchAvailabilityState> {
        // Re-evaluates on each change of the EULA preference; once it is accepted, the chain moves
        // straight on to the platform check.
        return EulaAcceptedPreference.observe().flatMapLatest { accepted ->
            if (accepted) {
                observePlatformRestrictions(params)
            } else {
                flowFrom {
                    WatchAvailabilityState.EulaAcceptanceRequired(
                        message = SentenceWithLinksFactory.getInstance().createEulaToWatchSentence(configRepository.getAuthConfig())!!
                    )
                }
            }
        }
    }

    /**
     * Only free content watched without authorization needs the EULA step; authorized users and
     * paid content go directly to the platform check.
     */
    private fun observeEulaOrPlatformRestrictions(
        params: WatchAvailabilityParams
    ): Flow<WatchAvailabilityState> =
        if (params.free && !UserInfo.isAuthorized) {
            observeEulaAcceptance(params)
        } else {
            observePlatformRestrictions(params)
        }

    private fun observePinVerificationRequired(params: WatchAvailabilityParams) : Flow<Boolean> {
        // Content that cannot be inappropriate never needs a PIN.
        return if (params.mayBeInappropriate) {
            pinManager.observeIsPinCheckRequiredForParentalControl().map { isPinCheckRequired ->
                if (isPinCheckRequired) {
                    // Example: content "a" first emits with no PIN check required, recording "a";
                    // if the requirement later turns on, "a" still yields false while any other id
                    // yields true.
                    params.identity.id != lastContentIdWithVerifiedPin
                } else {
                    lastContentIdWithVerifiedPin = params.identity.id
                    false
                }
            }
        } else {
            flowOf(false)
        }
    }

    /**
     * The platform list must contain the exact string android; otherwise the whole list is
     * reported and access is never queried.
     */
    private fun observePlatformRestrictions(
        params: WatchAvailabilityParams
    ): Flow<WatchAvailabilityState> = if (!params.platforms.contains("android")) {
        flowOf(WatchAvailabilityState.RestrictedForPlatform(params.platforms))
    } else {
        observeBlackouts(params)
    }

    private fun observeReadyState(
        params: WatchAvailabilityParams
    ): Flow<WatchAvailabilityState> {
        val pinVerificationRequiredState = observePinVerificationRequired(params)
        // Access status of the purchasable content, used only to attach purchase timing; with no
        // purchasable identity it is null, which ends in Absent.
        val purchasableId = params.purchasableIdentity?.contentIdentity?.let { id ->
            accessRepository.getFlow(id)
        } ?: flowOf(null)
        // A new ReadyToWatch is produced whenever the PIN flag or the purchasable access status
        // changes; only unlimited, rent-activated and rented purchases carry their status in
        // Present.
        return combine(pinVerificationRequiredState, purchasableId) { pinVerificationRequired, accessStatus ->
            WatchAvailabilityState.ReadyToWatch(
                requiresPinVerification = pinVerificationRequired,
                accessTimeInfo = when (accessStatus) {
                    is AccessStatus.Purchased.Unlimited,
                    is AccessStatus.Purchased.RentActivated,
                    is AccessStatus.Purchased.Rented -> {
                        AccessTimeInfo.Present(
                            purchasedId = params.purchasableIdentity,
                            accessStatus = accessStatus
                        )
                    }
                    else -> AccessTimeInfo.Absent
                }
            )
        }
    }

    /**
     * The age gate runs first only for content that may be inappropriate.
     */
    private fun observeState(params: WatchAvailabilityParams) = if (params.mayBeInappropriate) {
        observeAdultRestrictions(params)
    } else {
        observeEulaOrPlatformRestrictions(params)
    }

    /**
     * Restart signal; each event makes the first flatMapLatest in invoke cancel the running chain
     * and build it again.
     */
    private val restartEvent = FlowFactory.createEventFlow<Unit>()

    operator fun invoke(
        params: WatchAvailabilityParams,
        controller: PlayerController? = null
    ): Flow<WatchAvailabilityState> =
        restartEvent.onStart { emit(Unit) }
            .flatMapLatest {
                // With a controller, its state is narrowed to a ReadyToWatch for this same
                // identity, and to null for other content or another state kind; without a
                // controller the value is always null, and distinctUntilChanged keeps repeats from
                // rebuilding the chain.
                val controllerState = controller?.stateFlow()?.map { playerState ->
                    playerState.contentWithAvailability
                        .takeIf { it.playableContentInfo?.content?.identity == params.identity }
                        ?.availabilityState as? WatchAvailabilityState.ReadyToWatch
                }?.distinctUntilChanged() ?: flowOf(null)

                controllerState
            }
            .flatMapLatest {
                // A ReadyToWatch from the player is passed on as it is, skipping the checks, the
                // error handling and the cache; only a null value reaches observeState.
                it?.let {
                    flowOf(it)
                } ?: observeState(params)
                    .onStart { emit(lastState?.takeIf { isLastStateRequired(params) }?.availabilityState ?: WatchAvailabilityState.LoadingBeforeAgeCheck) }
                    .catch { e ->
                        Log.e(this, e)
                        // A failure anywhere in the chain ends it with one Error state instead of
                        // rethrowing the exception to the collector.
                        emit(WatchAvailabilityState.Error(e))
                    }
                    .onEach {
                        // Stores the state just emitted, then keeps it only if it may be reused.
                        lastState = ContentWithAvailability(params, it)
                        // Clearing here means a later collection with equal params falls back to
                        // LoadingBeforeAgeCheck.
                        if (!isLastStateRequired(params)) {
                            lastState = null
                        }
                    }
            }
            .distinctUntilChanged()

    fun restartWatchAvailability() {
        // Each flow from invoke that receives the event rebuilds its chain, starting again from
        // the cached or loading state.
        restartEvent.tryEmit(Unit)
    }

    /**
     * Pairs a state with the params it was computed for; data-class equality on params decides
     * whether the cache applies.
     */
    private data class ContentWithAvailability(
        val params: WatchAvailabilityParams,
        val availabilityState: WatchAvailabilityState
    )
}
