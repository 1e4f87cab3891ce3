/*
 * Computes, as a flow, whether a piece of content can be watched right now and what stands in the
 * way if not. Each call to invoke starts a chain: an optional adult-rating check, then a platform
 * check, then a live blackout check for channels, then the access status. The access status either
 * gives ReadyToWatch, with PIN and purchase details, or a restriction state. The chain restarts
 * whenever the signed-in profile id changes or restartWatchAvailability is called. One instance
 * keeps the last state and the last PIN-verified content id, and every flow it returns shares
 * them.
 */
package by.a1.common.content.accessability

import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.TvApplication
import by.a1.common.R
import by.a1.common.api.UserInfo
import by.a1.common.api.auth.config.license.EulaAcceptedPreference
import by.a1.common.api.auth.config.license.SentenceWithLinksFactory
import by.a1.common.configs.ConfigRepository
import by.a1.common.content.PlayableContent
import by.a1.common.content.accessability.WatchAvailabilityState.*
import by.a1.common.content.channels.blackouts.BlackoutsRepository
import by.a1.common.content.purchasableContent.PurchasableContentRepository
import by.a1.common.content.purchases.AccessStatus
import by.a1.common.helpers.time.Ntp
import by.a1.common.users.AgeRestrictionManager
import by.a1.common.users.AgeRestrictionState
import by.a1.common.users.security.PinManager
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.utils.Log
import kotlinx.coroutines.flow.*
import toothpick.InjectConstructor
import toothpick.ktp.KTP

@InjectConstructor
open class ObserveWatchAvailabilityState(
    private val configRepository: ConfigRepository,
    private val accessRepository: AccessRepository,
    private val purchasableContentRepository: PurchasableContentRepository,
    private val blackoutsRepository: BlackoutsRepository,
    private val pinManager: PinManager,
    private val ageRestrictionManager: AgeRestrictionManager,
) {
    /**
     * Restart trigger merged into every flow from invoke; each emission cancels the running chain
     * and starts it again.
     */
    private val restartEvent = eventFlow<Unit>()
    /**
     * Last state with the params it was computed for; invoke replays it as the first value only
     * when isLastStateRequired allows.
     */
    private var lastState: ContentWithAvailability? = null
    /**
     * Content id that needs no PIN prompt; it is recorded when the parental-control PIN check
     * reports false for that content.
     */
    private var lastContentIdWithVerifiedPin: String? = null

    private data class ContentWithAvailability(
        val params: WatchAvailabilityParams,
        val availabilityState: WatchAvailabilityState
    )

    /**
     * Passing forcedlyAppropriateContent = true skips the adult check even when
     * params.mayBeInappropriate is set.
     */
    open operator fun invoke(
        params: WatchAvailabilityParams,
        forcedlyAppropriateContent: Boolean = false,
    ): Flow<WatchAvailabilityState> {
        /**
         * Only changes of the profile id count, so a profile update that keeps the same id does
         * not restart the chain.
         */
        val authChanged = UserInfo.profileFlow.map { it?.id }.distinctUntilChanged().map { Unit }
        return merge(
            restartEvent,
            authChanged
        )
            .onStart { emit(Unit) }
            .transformLatest {
                observeState(params, forcedlyAppropriateContent)
                    .onStart {
                        // The first value is the cached state for equal params when it may be
                        // reused; otherwise it is LoadingBeforeAgeCheck.
                        emit(lastState?.takeIf { params.isLastStateRequired() }?.availabilityState ?: WatchAvailabilityState.LoadingBeforeAgeCheck)
                    }
                    .catch {
                        // A failure becomes an Error state and ends that run; the next restart or
                        // profile change runs the chain again.
                        Log.e(this, it)
                        emit(WatchAvailabilityState.Error(it))
                    }
                    .onEach {
                        // The cache keeps the latest state with its params only when that state
                        // is reusable; any other state clears it, so states tied to a restriction
                        // are never replayed.
                        lastState = ContentWithAvailability(params, it)
                        lastState = if (params.isLastStateRequired())
                            lastState
                        else
                            null
                    }
                    .also { emitAll(it) }
            }
            .distinctUntilChanged()
    }

    /**
     * Uses tryEmit, so the call does not suspend.
     */
    fun restartWatchAvailability() {
        restartEvent.tryEmit(Unit)
    }

    private fun WatchAvailabilityParams.isLastStateRequired(): Boolean {
        val lastState = lastState
        // Params are compared with equals, so any changed field in the params makes the cache
        // unusable.
        if (lastState?.params != this) return false
        return when (lastState?.availabilityState) {
            // These states should not be reused
            is WatchAvailabilityState.PurchaseRequired,
            is WatchAvailabilityState.AuthRequired,
            is AdultCheckRequired,
            is EulaAcceptanceRequired,
            is UnpaidSubscription,
            -> false

            // These states have no restrictions for content, thus can be reused
            is LoadingBeforeAgeCheck,
            is Loading,
            is Unavailable,
            is RestrictedForPlatform,
            is WatchAvailabilityState.ReadyToWatch,
            is BlockedByAgeRestriction,
            -> true

            else -> false
        }
    }

    /**
     * The adult check runs only for content flagged as possibly inappropriate, unless the caller
     * forces it to count as appropriate.
     */
    private fun observeState(
        params: WatchAvailabilityParams,
        forcedlyAppropriateContent: Boolean
    ): Flow<WatchAvailabilityState> {
        return if (params.mayBeInappropriate && !forcedlyAppropriateContent) {
            observeAdultRestrictions(params)
        } else {
            observeEulaOrPlatformRestrictions(params)
        }
    }

    private fun observeAdultRestrictions(params: WatchAvailabilityParams): Flow<WatchAvailabilityState> {
        // The age state is looked up by the parent id when there is one, otherwise by the
        // content's own id.
        return ageRestrictionManager.getAgeRestrictionStateFlow(params.parentId ?: params.identity.id, params.ratingItem)
            .transformLatest { state ->
                val age = params.ratingItem?.minimumAge ?: TvApplication.instance.resources.getInteger(R.integer.adult_min_age)
                // Declined blocks the content. Confirmed emits Loading and then runs the later
                // checks. Any other state asks for the adult check. Without a rating item, the age
                // comes from the adult_min_age integer resource.
                when (state) {
                    is AgeRestrictionState.Declined ->
                        flowOf(BlockedByAgeRestriction(age))

                    is AgeRestrictionState.Confirmed ->
                        observeEulaOrPlatformRestrictions(params)
                            .onStart { emit(Loading) }

                    else -> flowOf(AdultCheckRequired(age))
                }.also { emitAll(it) }
            }
    }


    /**
     * Goes straight to the platform check.
     */
    private fun observeEulaOrPlatformRestrictions(params: WatchAvailabilityParams): Flow<WatchAvailabilityState> {
        return observePlatformRestrictions(params)
    }

    private fun observeEulaAcceptance(params: WatchAvailabilityParams): Flow<WatchAvailabilityState> {
        return EulaAcceptedPreference.observe().transformLatest { isAccepted ->
            (if (isAccepted) observePlatformRestrictions(params)
            else flow {
                // The sign-in config in the form the sentence factory reads, taken as
                // ObserveNewWatchAvailabilityState takes it.
                val authConfig = KTP.openRootScope().getInstance(ConfigUseCase::class.java).authConfig
                val text = SentenceWithLinksFactory.getInstance().createEulaToWatchSentence(authConfig)!!
                emit(WatchAvailabilityState.EulaAcceptanceRequired(text))
            }).also { flow -> emitAll(flow) }
        }

    }

    private fun observePlatformRestrictions(params: WatchAvailabilityParams): Flow<WatchAvailabilityState> {
        // The platform list must contain the literal "android"; for example, a list holding only
        // "ios" yields RestrictedForPlatform with that list.
        return if (!params.platforms.contains("android"))
            flowOf(RestrictedForPlatform(params.platforms))
        else
            observeBlackouts(params)
    }

    private fun observeBlackouts(params: WatchAvailabilityParams): Flow<WatchAvailabilityState> {
        return if (params.playableType == PlayableContent.Type.CHANNEL) {
            // The time is read once, when the flow is built. A blackout matches only strictly
            // inside its bounds: with startAt 100 and endAt 200, a time of 150 gives Unavailable,
            // but 200 does not.
            val currentTime = Ntp.getOrCreate(TvApplication.instance).currentTimeMillis
            val blackoutFlow = flow<WatchAvailabilityState?> {
                emit(
                    blackoutsRepository.getLiveChannelBlackouts(params.identity.id)
                        .find { blackout -> blackout.startAt < currentTime && currentTime < blackout.endAt }
                        ?.let { Unavailable(it.message) }
                )
            }

            // Starting with null lets combine emit as soon as the blackout lookup finishes,
            // without waiting for the access status.
            val accessFlow = observeAccessibility(params)
                .onStart<WatchAvailabilityState?> { emit(null) }
            // An active blackout overrides any access state; when there is no blackout and no
            // access state yet, filterNotNull emits nothing.
            combine(blackoutFlow, accessFlow) { blackout, access -> blackout ?: access }
                .filterNotNull()

        } else {
            observeAccessibility(params)
        }
    }

    private fun observeAccessibility(
        params: WatchAvailabilityParams,
    ): Flow<WatchAvailabilityState> {
        // The conditions are checked in order, so allowed access wins over everything else. Geo
        // restriction is checked before authorization, and authorization before a subscription on
        // hold. Purchase is offered only when nothing earlier matched.
        return accessRepository.getFlow(params.identity)
            .transformLatest { access ->

                when {
                    access.allowed -> observeReadyState(params)

                    access.isRestrictedByGeo() ->
                        flowOf(WatchAvailabilityState.RestrictedByGeo)

                    !UserInfo.isAuthorized() ->
                        flowOf(WatchAvailabilityState.AuthRequired)

                    access.isSubscriptionOnHold() ->
                        flowOf(WatchAvailabilityState.UnpaidSubscription)

                    // Re-emits PurchaseRequired each time the purchasable content changes; the
                    // flag tells whether a promo code item was supplied.
                    params.purchasableIdentity != null -> purchasableContentRepository
                        .observeContent(params.purchasableIdentity, params.promoCodeItem)
                        .map { WatchAvailabilityState.PurchaseRequired(it, params.promoCodeItem != null) }

                    else -> flowOf(Unavailable())
                }.also { emitAll(it) }
            }
    }

    private fun observeReadyState(
        params: WatchAvailabilityParams
    ): Flow<ReadyToWatch> {
        // Without a purchasable identity the second source is a single null, which gives
        // AccessTimeInfo.Absent. A new ReadyToWatch is emitted whenever the PIN requirement or the
        // purchase access status changes.
        return combine(
            observePinVerificationRequired(params),
            params.purchasableIdentity?.contentIdentity?.let(accessRepository::getFlow) ?: flowOf(null)
        ) { pinVerificationRequired, accessStatus ->
            val accessInfo = when (accessStatus) {
                is AccessStatus.Purchased.Unlimited,
                is AccessStatus.Purchased.Rented,
                is AccessStatus.Purchased.RentActivated -> AccessTimeInfo.Present(params.purchasableIdentity, accessStatus)
                is AccessStatus.Other -> AccessTimeInfo.Present(params.purchasableIdentity, accessStatus)
                else -> AccessTimeInfo.Absent
            }
            ReadyToWatch(
                pinRequired = pinVerificationRequired,
                accessTimeInfo = accessInfo
            )
        }
    }


    private fun observePinVerificationRequired(
        params: WatchAvailabilityParams,
    ): Flow<Boolean> {
        return if (params.mayBeInappropriate) {
            pinManager.observeIsPinCheckRequiredForParentalControl()
                .map {
                    // Ask for the PIN only if it wasn't already passed for this content
                    if (it) {
                        // While a check is required, it is skipped only for the content id
                        // recorded as not needing one.
                        params.identity.id != lastContentIdWithVerifiedPin
                    } else {
                        // Records this content, so a later change to "check required" does not
                        // prompt again for it.
                        lastContentIdWithVerifiedPin = params.identity.id
                        false
                    }
                }
        } else {
            // Don't verify pin if content is not inappropriate
            flowOf(false)
        }
    }
}
