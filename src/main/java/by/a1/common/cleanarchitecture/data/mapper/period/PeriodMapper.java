/*
 * Turns a possibly null PeriodResponse into a PeriodItem. A missing value becomes 0, and the unit
 * string is resolved to a PeriodUnit by comparing it with each constant's key. The static
 * toPeriodItem uses no instance state.
 */
package by.a1.common.cleanarchitecture.data.mapper.period;

import by.a1.common.cleanarchitecture.data.model.period.PeriodResponse;
import by.a1.common.cleanarchitecture.domain.model.period.PeriodItem;
import by.a1.common.content.events.items.PeriodUnit;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;

@InjectConstructor
public final class PeriodMapper {
    /**
     * Never returns null. For example, value 12 with a unit that matches no key gives
     * PeriodItem(12, UNKNOWN), and a null response takes the same fallbacks for both fields.
     */
    public static PeriodItem toPeriodItem(PeriodResponse periodResponse) {
        int periodValue = 0;
        String unit = null;

        if (periodResponse != null) {
            Integer value = periodResponse.getValue();
            if (value != null) {
                periodValue = value.intValue();
            }
        }
        if (periodResponse != null) {
            unit = periodResponse.getUnit();
        }
        // A null unit is replaced before the lookup so that areEqual always gets a string to
        // compare against the keys.
        String unitCode = unit == null ? "" : unit;
        // first unit whose code matches, UNKNOWN if none does
        PeriodUnit periodUnit = PeriodUnit.UNKNOWN;
        for (PeriodUnit candidate : PeriodUnit.values()) {
            if (Intrinsics.areEqual(candidate.getCode(), unitCode)) {
                periodUnit = candidate;
                break;
            }
        }

        return new PeriodItem(periodValue, periodUnit);
    }
}
