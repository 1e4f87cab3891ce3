/*
 * Converts a possibly null CatchupAvailabilityResponse into a CatchupAvailability domain value,
 * turning its period with the static PeriodMapper.toPeriodItem. The injected PeriodMapper is
 * checked with checkParameter and kept in a field.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.events;

import by.a1.common.cleanarchitecture.data.mapper.period.PeriodMapper;
import by.a1.common.cleanarchitecture.data.model.content.events.CatchupAvailabilityResponse;
import by.a1.common.cleanarchitecture.domain.model.content.events.CatchupAvailability;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;

@InjectConstructor
public final class CatchupAvailabilityMapper {

    public final PeriodMapper periodMapper;

    public CatchupAvailabilityMapper(PeriodMapper periodMapper) {
        Intrinsics.checkNotNullParameter(periodMapper, "periodMapper");
        this.periodMapper = periodMapper;
    }

    public final CatchupAvailability mapCatchupAvailability(CatchupAvailabilityResponse catchupAvailabilityResponse) {
        // A null response and a null available flag both give available = false. With a null
        // response, toPeriodItem receives null as the period instead of the method failing here.
        Boolean available = catchupAvailabilityResponse != null ? catchupAvailabilityResponse.getAvailable() : null;
        return new CatchupAvailability(
                available != null ? available : false,
                PeriodMapper.toPeriodItem(catchupAvailabilityResponse != null ? catchupAvailabilityResponse.getPeriod() : null)
        );
    }
}
