/*
 * Models one programme event for lists and cards, and classifies it as future, current, catchup or
 * past from its start, end, catchup period, blackout flag and a supplied current time. The
 * factories fromRaw and fromShortDto gather channel and catchup details, then set the type once
 * through getTypeByTime. copyWithValidType runs the same rule again for a later time. The derived
 * flags and availableUntil read the stored type, so a stale type makes them stale too.
 */
package by.a1.common.content.events.items

import android.os.Parcelable
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.image.findImageUrl
import by.a1.common.cleanarchitecture.domain.model.image.ImageType.CARD_ICON
import by.a1.common.cleanarchitecture.domain.model.image.ImageType.LOGO
import by.a1.common.content.ContentIdentity
import by.a1.common.content.base.WithContentIdentity
import by.a1.common.content.events.EventType
import by.a1.common.content.events.EventType.CATCHUP
import by.a1.common.content.events.EventType.CURRENT
import by.a1.common.content.events.EventType.FUTURE
import by.a1.common.content.events.EventType.FUTURE_WITH_REMINDER
import by.a1.common.content.events.EventType.PAST
import by.a1.common.guide.core.data.Interval
import by.a1.common.content.events.dto.ShortEventDto
import by.a1.common.features.difflist.WithId
import by.a1.commonUtils.time.DateFormatHelper
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue
import java.io.Serializable
import java.util.Date
import java.util.concurrent.TimeUnit

@Parcelize
data class ProgramEventInfoItem(
    override val id: String,
    val name: String,
    val startAt: Date,
    val endAt: Date,
    val previewUrl: String?,
    val images: @RawValue List<ImageResponse>?,
    val channelId: String,
    val channelName: String,
    val channelLogoUrl: String?,
    val catchupPeriod: PeriodItem?,
    val type: EventType,
    val inCatchupBlackout: Boolean,
) : WithId, WithContentIdentity, Serializable, Parcelable {
    /**
     * Excluded from parcelling and rebuilt from id in the constructor, so it stays in step after
     * unparcelling or copy.
     */
    @IgnoredOnParcel
    override val identity: ContentIdentity = ContentIdentity.event(id)

    /**
     * Computed from type when the object is built, so copy with a new type recomputes it.
     */
    @IgnoredOnParcel
    val isFuture: Boolean = type == FUTURE || type == FUTURE_WITH_REMINDER

    @IgnoredOnParcel
    val hasReminder: Boolean = type == FUTURE_WITH_REMINDER

    /**
     * Non-null only for CATCHUP items: start plus the catchup period, e.g. start 10:00 with a
     * 2-hour period gives 12:00.
     */
    val availableUntil: Date?
        get() =
            if (catchupPeriod != null && type == CATCHUP) {
                Date(startAt.time + catchupPeriod.toTimeInterval(TimeUnit.MILLISECONDS))
            } else {
                null
            }

    /**
     * Returns a copy whose type is recalculated for now, keeping the current reminder state unless
     * one is passed.
     */
    fun copyWithValidType(
        now: Date,
        hasReminder: Boolean = this.hasReminder,
    ) = copy(type = getTypeByTime(startAt, endAt, catchupPeriod, now, inCatchupBlackout, hasReminder))

    companion object {
        private fun getTypeByTime(
            start: Date,
            end: Date,
            catchup: PeriodItem?,
            now: Date,
            inCatchupBlackout: Boolean,
            reminder: Boolean = false,
        ): EventType {
            // Catchup is counted from the start, not the end; a null or non-positive period leaves
            // catchupEnd null, so the event can never become CATCHUP.
            val catchupEnd = catchup?.toTimeInterval(TimeUnit.MILLISECONDS)?.takeIf { it > 0 }?.let { Date(start.time + it) }

            // Bounds are inclusive for CURRENT: a now equal to start or end falls through to the
            // last branch.
            return when {
                // The reminder only matters for events that have not yet begun.
                start.time > now.time -> if (reminder) FUTURE_WITH_REMINDER else FUTURE

                end.time < now.time ->
                    if (catchupEnd != null && catchupEnd.takeIf { it.after(now) && !inCatchupBlackout } != null) {
                        CATCHUP
                    } else {
                        PAST
                    }

                else -> CURRENT
            }
        }

        // Leaves images null and passes no reminder, so the type can be FUTURE but never
        // FUTURE_WITH_REMINDER.
        fun fromRaw(
            raw: RawEventItem,
            catchupPeriod: PeriodItem?,
            channelName: String,
            channelLogoUrl: String?,
            now: Date,
        ): ProgramEventInfoItem =
            ProgramEventInfoItem(
                id = raw.id,
                name = raw.name,
                startAt = raw.startAt,
                endAt = raw.endAt,
                previewUrl = raw.previewUrl,
                images = null,
                channelId = raw.channelId,
                channelName = channelName,
                channelLogoUrl = channelLogoUrl,
                catchupPeriod = catchupPeriod,
                type = getTypeByTime(raw.startAt, raw.endAt, catchupPeriod, now, raw.isCatchupBlackout),
                inCatchupBlackout = raw.isCatchupBlackout,
            )

        fun fromShortDto(
            dto: ShortEventDto,
            blackouts: List<Interval>,
            now: Date,
        ): ProgramEventInfoItem {
            val startAt = DateFormatHelper.parseDate(dto.startAt)
            val endAt = DateFormatHelper.parseDate(dto.endAt)

            val eventInterval = Interval(startAt.time, endAt.time)
            // Any overlap of a blackout interval with the event, even a partial one, marks it
            // blacked out; an empty list never does.
            val inCatchupBlackout = blackouts.any { it.intersects(eventInterval) }

            val channelCatchupAvailability = dto.channel.catchupAvailability

            // The catchup period is kept only when the channel reports catchup as available;
            // otherwise it is null, which rules out CATCHUP.
            val availabilityPeriod =
                channelCatchupAvailability
                    ?.takeIf { it.available }
                    ?.period
                    ?.let {
                        PeriodItem.fromDto(it)
                    }

            return ProgramEventInfoItem(
                id = dto.id,
                name = dto.name,
                startAt = startAt,
                endAt = endAt,
                previewUrl = dto.images.previewUrl(),
                images = dto.images,
                channelId = dto.channel.id,
                channelName = dto.channel.name,
                channelLogoUrl = dto.channel.images.findImageUrl(CARD_ICON, LOGO),
                catchupPeriod = availabilityPeriod,
                type = getTypeByTime(startAt, endAt, availabilityPeriod, now, inCatchupBlackout),
                inCatchupBlackout = inCatchupBlackout,
            )
        }
    }
}
