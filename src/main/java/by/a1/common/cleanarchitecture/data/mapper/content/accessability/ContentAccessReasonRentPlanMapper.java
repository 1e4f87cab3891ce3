/*
 * Injectable holder for a PeriodMapper; ContentAccessStatusMapper reaches this public field
 * through ContentAccessReasonMapper to convert rent plan periods.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.accessability;

import by.a1.common.cleanarchitecture.data.mapper.period.PeriodMapper;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;

@InjectConstructor
public final class ContentAccessReasonRentPlanMapper {
    public final PeriodMapper periodMapper;

    public ContentAccessReasonRentPlanMapper(PeriodMapper periodMapper) {
        Intrinsics.checkNotNullParameter(periodMapper, "periodMapper");

        this.periodMapper = periodMapper;
    }
}
