/*
 * Builds a parcelable channel details model from a ChannelDetailsDto through the companion's
 * fromDto. The model combines display info, playback info, watch availability parameters and a
 * cleaned list of genre names. Favorite state and day-by-day events start unset and are not filled
 * in here.
 */
package by.a1.common.content.channels

import android.os.Parcel
import android.os.Parcelable
import by.a1.common.content.ContentIdentity
import by.a1.common.content.PlayableContent
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.accessability.WatchAvailabilityParams
import by.a1.common.content.accessability.createWatchAvailabilityParams
import by.a1.common.content.base.WithPlayableContentInfo
import by.a1.common.content.events.items.EventsByDay
import by.a1.common.features.difflist.WithId
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ChannelDetailsItem(
    val isFavorite: Boolean?,
    val info: ChannelDetailsInfoItem,
    val eventsByDayList: List<EventsByDay>,
    override val playableInfo: PlayableContentInfo,
    val watchAvailabilityParams: WatchAvailabilityParams,
    val distribution: String?,
    val genres: List<String>,
) : WithId, WithPlayableContentInfo, Parcelable {

    /**
     * Assigned once at construction from info.id, so list diffing through WithId uses the info
     * item's identifier.
     */
    override val id: String = info.id

    companion object {

        /**
         * Compared with dto.distribution by exact, case-sensitive equality. Any other value,
         * including null, marks the channel as not free.
         */
        private const val DISTRIBUTION_FREE = "free"

        fun fromDto(dto: ChannelDetailsDto): ChannelDetailsItem {
            val identity = ContentIdentity.channel(dto.id)
            // Built before the constructor call because its isErotic flag feeds the availability
            // parameters below.
            val info = ChannelDetailsInfoItem.fromDto(dto)
            // isFavorite stays null and eventsByDayList stays empty here. Genres without a name
            // are dropped, and a null genre list becomes an empty one.
            return ChannelDetailsItem(
                isFavorite = null,
                info = info,
                eventsByDayList = emptyList(),
                playableInfo = PlayableContentInfo.fromChannelDto(dto),
                distribution = dto.distribution,
                watchAvailabilityParams = createWatchAvailabilityParams(
                    contentIdentity = identity,
                    parentId = dto.id,
                    playableType = PlayableContent.Type.CHANNEL,
                    free = dto.distribution == DISTRIBUTION_FREE,
                    ratingDtos = dto.certificationRatings,
                    isErotic = info.isErotic,
                ),
                genres = dto.genres
                    ?.filter { it.name != null }
                    ?.map { it.name.toString() }
                    ?: emptyList(),
            )
        }
    }
}
