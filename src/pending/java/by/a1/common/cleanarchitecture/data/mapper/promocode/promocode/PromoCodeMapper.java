/*
 * Builds a PromoCodeItem from a possibly null promo code response and the code the caller
 * supplies. The nested promo info first goes through PromoInfoMapper, whose defaults keep later
 * steps free of null fields. A duration period is attached only for free access promos, and
 * availability falls back to false.
 */
package by.a1.common.cleanarchitecture.data.mapper.promocode.promocode;

import by.a1.common.cleanarchitecture.data.mapper.promocode.info.PromoInfoMapper;
import by.a1.common.cleanarchitecture.data.model.promo.info.PromoInfoResponse;
import by.a1.common.cleanarchitecture.data.model.promo.promocode.PromoCodeResponse;
import by.a1.common.cleanarchitecture.domain.model.period.PeriodItem;
import by.a1.common.cleanarchitecture.domain.model.period.PeriodUnit;
import by.a1.common.payments.products.items.PromoInfoItem;
import by.a1.common.cleanarchitecture.domain.model.promo.promocode.PromoCodeItem;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.PromoType;

@InjectConstructor
public final class PromoCodeMapper {
    public final PromoInfoMapper promoInfoMapper;

    public PromoCodeMapper(PromoInfoMapper promoInfoMapper) {
        Intrinsics.checkNotNullParameter(promoInfoMapper, "promoInfoMapper");
        this.promoInfoMapper = promoInfoMapper;
    }

    /**
     * code must be non-null and goes into the item exactly as passed; the response never supplies
     * it. response may be null, and then every derived field takes its default.
     */
    public final PromoCodeItem toPromoCodeItem(PromoCodeResponse response, String code) {
        Intrinsics.checkNotNullParameter(code, "code");
        PromoInfoResponse promoInfoResponse = response != null ? response.getPromo() : null;
        PromoInfoItem promoInfo = PromoInfoMapper.toPromoInfoItem(promoInfoResponse);

        PeriodItem period;
        // Only FREE_ACCESS_PROMO gets a period, and every other type, UNKNOWN included, leaves it
        // null. For example, a free access promo with duration 7 and a unit string that matches no
        // PeriodUnit value yields PeriodItem(7, UNKNOWN).
        if (promoInfo.type == PromoType.FREE_ACCESS_PROMO) {
            // Resolve the period unit by its value, falling back to UNKNOWN.
            PeriodUnit unit = null;
            String durationUnit = promoInfo.durationUnit;
            if (durationUnit != null) {
                // The first PeriodUnit whose value equals the unit string exactly wins.
                // String.equals is case-sensitive, so a unit that differs only in case falls
                // through to UNKNOWN.
                for (PeriodUnit candidate : PeriodUnit.values()) {
                    if (candidate.value.equals(durationUnit)) {
                        unit = candidate;
                        break;
                    }
                }
            }
            if (unit == null) {
                unit = PeriodUnit.UNKNOWN;
            }
            period = new PeriodItem(promoInfo.durationValue, unit);
        } else {
            period = null;
        }

        // A null response or a missing flag counts as unavailable.
        Boolean available = response != null ? response.getAvailable() : null;

        return new PromoCodeItem(code,
                promoInfo.id,
                period,
                promoInfo.percents,
                promoInfo.type,
                available != null ? available : false);
    }
}
