package by.a1.common.content.accessability

import by.a1.common.api.auth.config.license.SentenceWithLinks
import by.a1.common.content.ContentIdentity
import by.a1.common.content.events.items.ProgramEventInfoItem
import by.a1.common.content.purchasableContent.Purchasable
import java.util.Date

/**
 * Sealed, so an exhaustive `when` over these states must list every subclass, and each new state
 * must be handled there.
 */
sealed class WatchAvailabilityState {

    data object Loading : WatchAvailabilityState()
    data object LoadingBeforeAgeCheck : WatchAvailabilityState()
    /**
     * Both fields may be null together.
     */
    data class Unavailable (
        val message: String? = null,
        val contentId: String? = null,
    ) : WatchAvailabilityState()

    /**
     * throwable is nullable, so an Error may carry no cause.
     */
    data class Error(val throwable: Throwable?) : WatchAvailabilityState()

    data class EulaAcceptanceRequired(val sentence: SentenceWithLinks) : WatchAvailabilityState()
    data object RestrictedByGeo: WatchAvailabilityState()

    data class RestrictedForPlatform(
        val platforms: List<String>
    ) : WatchAvailabilityState()

    data object AuthRequired : WatchAvailabilityState()

    data class AdultCheckRequired(val minAge: Int) : WatchAvailabilityState()

    data class BlockedByAgeRestriction(val minAge: Int) : WatchAvailabilityState()

    data object UnpaidSubscription : WatchAvailabilityState()

    data object PinSetupRequired : WatchAvailabilityState()

    data object PinRequired : WatchAvailabilityState()

    /**
     * Every field has a default, so ReadyToWatch() alone means no identity, no PIN, no watched
     * percentage and AccessTimeInfo.Absent.
     */
    data class ReadyToWatch (
        val identity: ContentIdentity? =null,
        val playbackIdentity: ContentIdentity? = null,
        val pinRequired : Boolean = false,
        val watchedPercents: Int? = null,
        val accessTimeInfo: AccessTimeInfo = AccessTimeInfo.Absent,
    ) : WatchAvailabilityState()

    data class PurchaseRequired(
        val content: Purchasable.Content,
        val byPromo: Boolean
    ) : WatchAvailabilityState()

    data class NotReleased(
        val releaseDate: Date,
        val programEventItem: ProgramEventInfoItem? = null
    ) : WatchAvailabilityState()
}
