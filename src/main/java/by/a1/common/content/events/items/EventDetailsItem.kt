/*
 * Bundles a programme event with related catchup and future events, program info and two playback
 * sources, and picks the playable source from the event's type. copyWithValidType returns a copy
 * whose event is replaced by info.copyWithValidType(now).
 */
package by.a1.common.content.events.items

import androidx.compose.runtime.internal.StabilityInferred
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.accessability.WatchAvailabilityParams
import by.a1.common.content.base.WithPlayableContentInfo
import by.a1.common.content.events.EventType
import by.a1.common.features.difflist.WithId
import java.util.Date

@StabilityInferred(parameters = 0)
public data class EventDetailsItem(
    val info: ProgramEventItem,
    val availableCatchups: List<ProgramEventItem>,
    val futureEvents: List<ProgramEventItem>,
    val program: ProgramInfoItem,
    val catchupPlayableInfo: PlayableContentInfo?,
    val channelPlayableInfo: PlayableContentInfo?,
    val watchAvailabilityParams: WatchAvailabilityParams?,
) : WithId, WithPlayableContentInfo {

    override val id: String = info.id

    /**
     * A CATCHUP event uses catchupPlayableInfo, a CURRENT one uses channelPlayableInfo, and any
     * other type has nothing playable; copy recomputes this for the new info.
     */
    override val playableInfo: PlayableContentInfo? =
        when (info.type) {
            EventType.CATCHUP -> catchupPlayableInfo
            EventType.CURRENT -> channelPlayableInfo
            else -> null
        }

    public fun copyWithValidType(now: Date): EventDetailsItem =
        copy(info = info.copyWithValidType(now))
}
