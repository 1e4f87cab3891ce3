/*
 * Turns a piece of content's parameters into a live stream of watch availability states, such as
 * ready, pin needed, purchase needed or restricted. Control passes through up to four gates: adult
 * and pin checks, then EULA acceptance for free content when the user is not authorized, then the
 * platform list, then channel blackouts merged with the access status. Each gate swaps in a new
 * downstream flow through flatMapLatest, so a change at an earlier gate cancels the later ones.
 * The class keeps no state of its own; all of it comes from the injected repositories, preferences
 * and the pin manager.
 */
package by.a1.common.content.accessability

import by.a1.common.TvApplication
import by.a1.common.api.auth.config.license.SentenceWithLinksFactory
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.content.PlayableContent
import by.a1.common.content.accessability.WatchAvailabilityState.AdultCheckRequired
import by.a1.common.content.accessability.WatchAvailabilityState.AuthRequired
import by.a1.common.content.accessability.WatchAvailabilityState.Error
import by.a1.common.content.accessability.WatchAvailabilityState.EulaAcceptanceRequired
import by.a1.common.content.accessability.WatchAvailabilityState.LoadingBeforeAgeCheck
import by.a1.common.content.accessability.WatchAvailabilityState.PinRequired
import by.a1.common.content.accessability.WatchAvailabilityState.PinSetupRequired
import by.a1.common.content.accessability.WatchAvailabilityState.PurchaseRequired
import by.a1.common.content.accessability.WatchAvailabilityState.ReadyToWatch
import by.a1.common.content.accessability.WatchAvailabilityState.RestrictedByGeo
import by.a1.common.content.accessability.WatchAvailabilityState.RestrictedForPlatform
import by.a1.common.content.accessability.WatchAvailabilityState.Unavailable
import by.a1.common.content.accessability.WatchAvailabilityState.UnpaidSubscription
import by.a1.common.content.channels.blackouts.BlackoutsRepository
import by.a1.common.content.purchasableContent.PurchasableContentRepository
import by.a1.common.content.purchases.AccessStatus
import by.a1.common.content.watchprogress.WatchProgressRepository
import by.a1.common.helpers.time.Ntp
import by.a1.common.users.access.ContentAccessAction
import by.a1.common.users.access.ContentAccessContext
import by.a1.common.users.access.ContentAccessResolver
import by.a1.common.users.security.PinManager
import by.a1.datastore.repository.AppPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObserveNewWatchAvailabilityState(
    private val configUseCase: ConfigUseCase,
    private val accessRepository: AccessRepository,
    private val purchasableContentRepository: PurchasableContentRepository,
    private val blackoutsRepository: BlackoutsRepository,
    private val pinManager: PinManager,
    private val appPreferences: AppPreferences,
    private val contentAccessResolver: ContentAccessResolver,
    private val userUseCase: UserUseCase,
    private val accountUseCase: AccountUseCase,
    private val watchProgressRepository: WatchProgressRepository
) {

    /**
     * The caller sees LoadingBeforeAgeCheck first. Any exception from upstream becomes a single
     * Error and ends the flow. distinctUntilChanged drops repeated equal states, for example when
     * an unrelated preference changes but the access result stays the same.
     */
    operator fun invoke(params: WatchAvailabilityParams, isPurchaseRecovered: Boolean = false): Flow<WatchAvailabilityState> =
        observeState(params, isPurchaseRecovered)
            .onStart<WatchAvailabilityState> { emit(LoadingBeforeAgeCheck) }
            .catch { emit(Error(it)) }
            .distinctUntilChanged()

    /**
     * Re-resolves the access action each time the last age-confirmation time or the adult pin
     * requirement changes. minimumAge defaults to 0, so content without a rating item is not
     * treated as adult.
     */
    private fun observeAdultRestrictions(params: WatchAvailabilityParams): Flow<WatchAvailabilityState> = combine(
        appPreferences.otherPreferences.lastAgeConfirmTimePreference.flow,
        pinManager.observeIsPinCheckRequired(PinManager.PinCheckReason.AdultContent).distinctUntilChanged(),
        transform = { lastAgeVerified, requirePin ->
            val minimumAge = params.ratingItem?.minimumAge ?: 0
            val context = ContentAccessContext(
                isAdult = minimumAge >= 18,
                isErotic = params.isErotic,
                pinEnabled = accountUseCase.getCurrentAccount()?.pinEnabled == true,
                parentalControlEnabled = accountUseCase.getCurrentAccount()?.parentalControlEnabled == true,
                lastAgeConfirmTime = lastAgeVerified,
                parentalPinVerifiedRecently = !requirePin
            )
            val action = contentAccessResolver.resolve(context = context)
            if (
                (params.identity.isChannel || params.identity.isProgramEvents)
                && !params.isErotic && (
                    action == ContentAccessAction.AskAgeConfirmation ||
                    action == ContentAccessAction.AskPin ||
                    action == ContentAccessAction.RequirePinSetup
                )
            ) {
                // Channels and program events that are not erotic are never blocked by age, pin or
                // pin-setup prompts here. An erotic channel still gets the resolver's action.
                ContentAccessAction.Allow
            } else action
        }
    )
        .distinctUntilChanged()
        .flatMapLatest { action: ContentAccessAction ->
            when (action) {
                ContentAccessAction.Allow -> observeEulaOrPlatformRestrictions(params)
                ContentAccessAction.AskPin -> flowOf(PinRequired)
                ContentAccessAction.RequirePinSetup -> flowOf(PinSetupRequired)
                // Falls back to 18 as the displayed age when the content has no rating item.
                ContentAccessAction.AskAgeConfirmation -> flowOf(AdultCheckRequired(params.ratingItem?.minimumAge ?: 18))
            }
        }

    /**
     * blackouts only for channels
     * */
    private fun observeBlackouts(params: WatchAvailabilityParams): Flow<WatchAvailabilityState> =
        if (PlayableContent.Type.CHANNEL == params.playableType) {
            // The current time is read once, when the flow is built, so a blackout that starts or
            // ends while the flow is collected is not seen until the flow is rebuilt.
            val current = Ntp.getOrCreate(TvApplication.instance).getCurrentTime()
            val blackout = flow {
                emit(
                    blackoutsRepository.getLiveChannelBlackouts(params.identity.id)
                        .find { it.startAt < current && current < it.endAt }
                        ?.run { Unavailable(message) }
                )
            }
            // combine emits only after each side has emitted once. The leading null lets a
            // blackout found by the one-shot lookup show at once, without waiting for the access
            // repository.
            val accessibility = observeAccessibility(params).onStart<WatchAvailabilityState?> {
                emit(null)
            }

            // A matching blackout always wins over the access state. If there is no blackout, the
            // null pair produced by the onStart null is removed by filterNotNull.
            blackout.combine(accessibility) { blackoutState, accessState ->
                blackoutState ?: accessState
            }.filterNotNull()
        } else observeAccessibility(params).filterNotNull()

    private fun observeAccessibility(params: WatchAvailabilityParams): Flow<WatchAvailabilityState> =
        accessRepository.getFlow(params.identity).flatMapLatest { status ->
            with(status) {
                // The branches are tested in order, so an allowed status never reaches the auth or
                // geo checks. If a status is both geo-restricted and unauthorized, AuthRequired is
                // shown.
                when {
                    allowed -> observeReadyState(params)
                    status.isNotAuthorized() -> flowOf(AuthRequired)
                    // Catches statuses that are not allowed and not flagged as unauthorized while
                    // the user is signed out, so a guest is asked to sign in before any purchase
                    // offer.
                    !allowed && !userUseCase.isAuthorized() -> flowOf(AuthRequired)
                    status.isRestrictedByGeo() -> flowOf(RestrictedByGeo)
                    isSubscriptionOnHold() -> flowOf(UnpaidSubscription)
                    else -> params.purchasableIdentity?.run {
                        // Each update of the purchasable content produces a new PurchaseRequired.
                        // The boolean records whether a promo code came with the params. Without a
                        // purchasable identity the result is a plain Unavailable with no message.
                        purchasableContentRepository.observeContent(this, params.promoCodeItem).map {
                            PurchaseRequired(it, params.promoCodeItem != null)
                        }
                    } ?: flowOf(Unavailable())
                }
            }
        }


    /**
     * Rebuilds ReadyToWatch whenever the pin requirement, the watch progress or the purchase
     * status changes. If there is no purchasable identity, status is null, so accessTimeInfo is
     * Absent. For example, a Rented status gives Present with that status.
     */
    private fun observeReadyState(params: WatchAvailabilityParams): Flow<ReadyToWatch> = combine(
        observePinVerificationRequired(params),
        observeWatchPercents(params),
        params.purchasableIdentity?.contentIdentity
            ?.let { accessRepository.getFlow(it) }
            ?: flowOf(null),
        transform = { isVerificationRequired, watchPercents, status ->
            val accessTimeInfo = if (
                status is AccessStatus.Purchased.RentActivated ||
                status is AccessStatus.Purchased.Rented ||
                status is AccessStatus.Purchased.Unlimited ||
                status is AccessStatus.Other
            ) AccessTimeInfo.Present(params.purchasableIdentity, status)
                else AccessTimeInfo.Absent

            ReadyToWatch(
                identity = params.identity,
                playbackIdentity = params.playbackIdentity ?: params.identity,
                watchedPercents = watchPercents,
                pinRequired = isVerificationRequired,
                accessTimeInfo = accessTimeInfo
            )
        }
    )

    private fun observePinVerificationRequired(params: WatchAvailabilityParams): Flow<Boolean> {
        // Only content flagged mayBeInappropriate can ask for the parental-control pin at
        // playback. All other content reports false.
        return if (params.mayBeInappropriate)
            pinManager.observeIsPinCheckRequiredForParentalControl()
        else flowOf(false)
    }

    private fun observeEulaOrPlatformRestrictions(params: WatchAvailabilityParams): Flow<WatchAvailabilityState> {
        // Only free content watched by a user who is not authorized must pass EULA acceptance.
        // Everything else goes straight to the platform check.
        return if (params.free && !userUseCase.isAuthorized()) observeEulaAcceptance(params)
        else observePlatformRestrictions(params)
    }

    private fun observeEulaAcceptance(params: WatchAvailabilityParams): Flow<WatchAvailabilityState> {
        return appPreferences.otherPreferences.prefFalseBool.flow
            .flatMapLatest { eulaAccepted ->
                if (eulaAccepted) {
                    // The flag is bound to eulaAccepted, so true lets the platform and blackout
                    // checks run. A later change back to false cancels them through flatMapLatest.
                    observePlatformRestrictions(params)
                } else {
                    flow {
                        // The auth config is read lazily, when the flow is collected, and the EULA
                        // sentence is built from it for the prompt.
                        val authConfig = configUseCase.authConfig
                        emit(
                            value = EulaAcceptanceRequired(
                                sentence = SentenceWithLinksFactory.getInstance().createEulaToWatchSentence(authConfig)!!
                            )
                        )
                    }
                }
            }
    }

    private fun observePlatformRestrictions(params: WatchAvailabilityParams): Flow<WatchAvailabilityState> {
        // The match is an exact, case-sensitive check against the platforms list. Content without
        // this entry gets RestrictedForPlatform with the full list.
        return if (PLATFORM_ANDROID in params.platforms) observeBlackouts(params)
        else flowOf(RestrictedForPlatform(params.platforms))
    }

    private fun observeState(
        params: WatchAvailabilityParams,
        isPurchaseRecovered: Boolean
    ): Flow<WatchAvailabilityState> {
        // A recovered purchase skips the adult and pin gate even for content that may be
        // inappropriate, and continues with the EULA and platform checks.
        return if (params.mayBeInappropriate && !isPurchaseRecovered) observeAdultRestrictions(params)
        else observeEulaOrPlatformRestrictions(params)
    }

    private fun observeWatchPercents(params: WatchAvailabilityParams): Flow<Int?> {
        val playbackIdentity = params.playbackIdentity ?: params.identity
        // Only episodes and movies carry watch progress. For anything else, watchedPercents is
        // null.
        if (!playbackIdentity.isEpisodes && !playbackIdentity.isMovies) return flowOf(null)

        return with(playbackIdentity) {
            // Asks for progress of a single id and picks that id out of the result map. A missing
            // entry gives null.
            watchProgressRepository.observeProgresses(listOf(this.id))
                .map { map -> map[this.id] }
        }
    }

    companion object {
        private const val PLATFORM_ANDROID = "android"
    }
}
