/*
 * Models a TV program event as an immutable, parcelable item that wraps a ProgramEventInfoItem
 * together with descriptive fields such as subtitle, rating, season and genres. Items are built
 * from a ProgramEventDto or from a RawEventItem. The DTO path first turns the DTO into a raw event
 * using the blackout intervals. All paths end in the five-argument fromRaw, which builds the info
 * from the catchup period, channel name, logo and current time. copyWithValidType later rebuilds
 * only the info against a new time.
 */
package by.a1.common.content.events.items

import android.content.Context
import android.os.Parcelable

import androidx.compose.runtime.Immutable

import by.a1.common.R
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.content.ContentIdentity
import by.a1.common.content.base.RatingItem
import by.a1.common.content.base.WithContentIdentity
import by.a1.common.content.channels.ShortChannelItem
import by.a1.common.content.events.EventType
import by.a1.common.guide.core.data.Interval
import by.a1.common.content.events.dto.ProgramEventDto
import by.a1.common.content.sharing.ContentSharingHelper
import by.a1.common.features.difflist.WithId

import java.io.Serializable
import java.util.Date

import kotlinx.android.parcel.Parcelize

@Immutable
@Parcelize
data class ProgramEventItem(
    val subtitle: String,
    val descriptionHtml: String,
    val programId: String,
    val ratingItem: RatingItem?,
    val share: String,
    val competitionId: String?,
    val info: ProgramEventInfoItem,
    val seasonNumber: String?,
    val episodeNumber: String?,
    val isErotic: Boolean,
    val genres: List<String>,
) : WithId, WithContentIdentity, Serializable, Parcelable {

    // Values taken from info once, when the item is created
    override val id: String = info.id
    /**
     * These are class-body properties, so they are not part of the data class's equals, hashCode,
     * toString or copy parameters, and Parcelize does not write them. After unparceling or copying
     * they are recomputed from info by the constructor.
     */
    override val identity: ContentIdentity = info.identity
    val name: String = info.name
    val startAt: Date = info.startAt
    val endAt: Date = info.endAt
    val previewUrl: String? = info.previewUrl
    val images: List<ImageResponse>? = info.images
    val channelId: String = info.channelId
    val channelName: String = info.channelName
    val channelLogoUrl: String? = info.channelLogoUrl
    val type: EventType = info.type
    val isFuture: Boolean = info.isFuture

    /**
     * Only info changes here, but copy runs the constructor again, so derived values such as type
     * and isFuture follow the new info. hasReminder defaults to the reminder state already stored
     * in info.
     */
    fun copyWithValidType(
        now: Date,
        hasReminder: Boolean = info.hasReminder
    ): ProgramEventItem = copy(info = info.copyWithValidType(now, hasReminder))

    /**
     * Gives a label only when both numbers are present, otherwise null. fromRaw turns blank
     * numbers into null, so a blank season yields no label.
     */
    fun seasonEpisodeLabel(context: Context) = if (seasonNumber != null && episodeNumber != null) {
            context.getString(R.string.season_episode_format, seasonNumber, episodeNumber)
        } else {
            null
        }

    companion object {

        fun fromDto(
            dto: ProgramEventDto,
            blackouts: List<Interval>,
            catchupPeriod: PeriodItem?,
            channelName: String,
            channelLogoUrl: String? = null,
            now: Date,
        ): ProgramEventItem {
            // Blackout intervals are used only on this DTO path. The fromRaw overloads expect a
            // raw event already built with them.
            val rawEvent = RawEventItem.fromDto(dto, blackouts)
            return fromRaw(
                rawEvent,
                catchupPeriod,
                channelName,
                channelLogoUrl,
                now,
            )
        }

        fun fromRaw(
            raw: RawEventItem,
            channel: ShortChannelItem,
            now: Date
        ): ProgramEventItem {
            // Takes the catchup period, name and logo from the channel and forwards them to the
            // full overload.
            return fromRaw(
                raw,
                channel.catchupPeriod,
                channel.name,
                channel.logoUrl,
                now
            )
        }

        fun fromRaw(
            raw: RawEventItem,
            catchupPeriod: PeriodItem?,
            channelName: String,
            channelLogoUrl: String? = null,
            now: Date,
        ): ProgramEventItem = with(raw) {
            ProgramEventItem(
                info = ProgramEventInfoItem.fromRaw(
                    raw,
                    catchupPeriod,
                    channelName,
                    channelLogoUrl,
                    now,
                ),
                subtitle = subtitle.orEmpty(),
                descriptionHtml = descriptionHtml,
                programId = programId,
                ratingItem = ratingItem,
                share = ContentSharingHelper.channelMessage(
                    slug = channelId,
                    name = name,
                ),
                competitionId = competitionId,
                episodeNumber = episodeNumber?.takeIf(String::isNotBlank),
                seasonNumber = seasonNumber?.takeIf(String::isNotBlank),
                isErotic = isErotic,
                genres = genres,
            )
        }
    }
}
