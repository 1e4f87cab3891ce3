/*
 * Builds the display item for one program event by wrapping a ProgramEventInfoItem and adding
 * subtitle, description, share text and season/episode numbers. Creation runs fromDto, then
 * RawEventItem.fromDto, then fromRaw, which builds the info item first and fills the rest from the
 * raw event.
 */
package com.talnemex.v3.items

import by.a1.common.content.events.items.ProgramEventInfoItem

import android.content.Context
import com.talnemex.difflist.WithId
import com.talnemex.lib.R
import com.talnemex.utils.Interval
import by.a1.common.content.events.dto.ProgramEventDto
import by.a1.common.content.sharing.ContentSharingHelper
import java.util.Date

data class ProgramEventItem(
    val subtitle: String,
    val descriptionHtml: String,
    val programId: String,
    val ageRestrictionTag: String?,
    val share: String,
    val competitionId: String?,
    val info: ProgramEventInfoItem,
    val seasonNumber: String?,
    val episodeNumber: String?
) : WithId, WithContentIdentity {
    /**
     * These body properties are read from info when the item is built and are not constructor
     * parameters, so equals and hashCode cover them only through info.
     */
    override val id = info.id
    override val identity = info.identity
    val name = info.name
    val startAt = info.startAt
    val endAt = info.endAt
    val preview = info.preview
    val channelId = info.channelId
    val channelName = info.channelName
    val channelLogo = info.channelLogo
    val type = info.type
    val isFuture = info.isFuture

    /**
     * Blank numbers were already turned into null by fromRaw, so a label needs both values, for
     * example "2" and "5" formatted by the string resource.
     */
    fun seasonEpisodeLabel(context: Context): String? {
        return if (seasonNumber != null && episodeNumber != null) {
            context.getString(R.string.season_and_episode_format, seasonNumber, episodeNumber)
        } else {
            null
        }
    }

    /**
     * By default the current reminder flag is kept, and copy rebuilds the object, so every
     * property derived from info follows the new info.
     */
    fun copyWithValidType(now: Date, hasReminder: Boolean = info.hasReminder): ProgramEventItem {
        return copy(info = info.copyWithValidType(now, hasReminder))
    }

    companion object {
        fun fromDto(
            dto: ProgramEventDto,
            blackouts: List<Interval>,
            catchupPeriod: PeriodItem?,
            channelName: String,
            channelLogo: Image? = null,
            now: Date
        ): ProgramEventItem {
            return fromRaw(
                RawEventItem.fromDto(dto, blackouts),
                catchupPeriod,
                channelName,
                channelLogo,
                now
            )
        }

        /**
         * Catchup period, name and icon are all taken from the channel.
         */
        fun fromRaw(raw: RawEventItem, channel: ShortChannelItem, now: Date): ProgramEventItem =
            fromRaw(raw, channel.catchupPeriod, channel.name, channel.icon, now)

        fun fromRaw(
            raw: RawEventItem,
            catchupPeriod: PeriodItem?,
            channelName: String,
            channelLogo: Image? = null,
            now: Date
        ): ProgramEventItem {
            // Info is built first because the share message needs its channelId.
            val info = ProgramEventInfoItem.fromRaw(raw, catchupPeriod, channelName, channelLogo, now)
            return ProgramEventItem(
                subtitle = raw.subtitle.orEmpty(),
                descriptionHtml = raw.descriptionHtml,
                programId = raw.programId,
                ageRestrictionTag = raw.ageRestrictionTag,
                share = ContentSharingHelper.channelMessage(info.channelId, channelName),
                competitionId = raw.competitionId,
                info = info,
                seasonNumber = raw.seasonNumber.notNullOrBlank(),
                episodeNumber = raw.episodeNumber.notNullOrBlank()
            )
        }

        /**
         * Maps null, "" and "  " to null and keeps "3".
         */
        private fun String?.notNullOrBlank(): String? =
            this?.takeIf { it.isNotBlank() }
    }
}
