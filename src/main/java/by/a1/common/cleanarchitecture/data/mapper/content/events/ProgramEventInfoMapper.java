/*
 * Classifies a programme event as FUTURE, CURRENT, PAST or CATCHUP relative to a reference date.
 * It uses the event's start and end, an optional catch-up period and a blackout flag. The injected
 * ShortEventChannelMapper and ImageUrlResolver are kept as public fields. determineEventType is
 * static and takes an instance only as its first argument, which must be non-null.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.events;

import by.a1.common.content.events.EventType;
import by.a1.common.cleanarchitecture.domain.model.period.PeriodItem;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;

@InjectConstructor
public final class ProgramEventInfoMapper {
    public final ShortEventChannelMapper shortEventChannelMapper;
    public final ImageUrlResolver imageUrlResolver;

    public ProgramEventInfoMapper(ShortEventChannelMapper shortEventChannelMapper, ImageUrlResolver imageUrlResolver) {
        Intrinsics.checkNotNullParameter(shortEventChannelMapper, "shortEventChannelMapper");
        Intrinsics.checkNotNullParameter(imageUrlResolver, "imageUrlResolver");
        this.shortEventChannelMapper = shortEventChannelMapper;
        this.imageUrlResolver = imageUrlResolver;
    }

    // A past event counts as catch-up while its catch-up window is still open and it was not blacked out.
    public static EventType determineEventType(
            ProgramEventInfoMapper mapper,
            Date startDate,
            Date endDate,
            PeriodItem catchupPeriod,
            Date date,
            boolean isBlackout
    ) {
        Date catchupEnd;
        // getClass() throws NullPointerException when mapper is null; the value it returns is
        // discarded.
        mapper.getClass();
        // catchupEnd marks the end of the catch-up window: startDate plus the period length in
        // milliseconds. A null period, or a duration of zero or less, leaves catchupEnd null, and that
        // rules out CATCHUP.
        if (catchupPeriod != null) {
            long timeInMillis = new by.a1.common.content.events.items.PeriodItem(catchupPeriod.value, catchupPeriod.unit).toTimeInterval(TimeUnit.MILLISECONDS);
            Number number = timeInMillis;
            if (timeInMillis <= 0) {
                number = null;
            }
            if (number != null) {
                catchupEnd = new Date(number.longValue() + startDate.getTime());

            } else {
                catchupEnd = null;
            }
        } else {
            catchupEnd = null;
        }
        // Example: the event runs 10:00–11:00, the period is one day and date is 12:00 the same
        // day. The start is not after 12:00 and the end is before it, so the event is past. The
        // window closes at 10:00 the next day, which is after 12:00, so the result is CATCHUP, or
        // PAST when isBlackout is true. A date equal to the start or to the end gives CURRENT.
        return startDate.getTime() > date.getTime()
                ? EventType.FUTURE
                : endDate.getTime() < date.getTime()
                ? (catchupEnd == null
                ? null
                : catchupEnd.after(date)
                ? (isBlackout ? null : catchupEnd)
                : null) != null ? EventType.CATCHUP : EventType.PAST
                : EventType.CURRENT;
    }
}
