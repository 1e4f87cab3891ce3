/*
 * Converts a possibly null promo info response into a PromoInfoItem, putting a default in place of
 * every missing field so the item never holds a null id, unit or number. The method is static and
 * uses no instance state, so PromoCodeMapper calls it through the class.
 */
package by.a1.common.cleanarchitecture.data.mapper.promocode.info;

import by.a1.common.cleanarchitecture.data.model.promo.info.PromoInfoResponse;
import by.a1.common.payments.products.items.PromoInfoItem;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.PromoType;
import unnamed.PromoTypeValueFunction;
import unnamed.ValueFunction;

@InjectConstructor
public final class PromoInfoMapper {

    /**
     * A null response is accepted because every getter is guarded. The result then has an empty
     * id, zero duration and percents, an empty unit, and the fallback type.
     */
    public static PromoInfoItem toPromoInfoItem(PromoInfoResponse promoInfoResponse) {
        String id = promoInfoResponse != null ? promoInfoResponse.getId() : null;
        if (id == null) {
            id = "";
        }
        String type = promoInfoResponse != null ? promoInfoResponse.getType() : null;
        if (type == null) {
            type = "";
        }

        // Pick the promo type whose value matches the response type, falling back to UNKNOWN.
        ValueFunction valueFunction = new PromoTypeValueFunction(5);
        PromoType promoType = null;
        // Walks PromoType values in declaration order and keeps the first one whose value passes
        // areEqual against the type string. The break means a later candidate with the same value
        // is never chosen.
        for (PromoType candidate : PromoType.values()) {
            if (Intrinsics.areEqual(valueFunction.invoke(candidate), type)) {
                promoType = candidate;
                break;
            }
        }
        // No candidate matched, for example with an unrecognised type string, so UNKNOWN is used
        // and the item never carries a null type.
        if (promoType == null) {
            promoType = PromoType.UNKNOWN;
        }

        Integer durationValue = promoInfoResponse != null ? promoInfoResponse.getDurationValue() : null;
        String durationUnit = promoInfoResponse != null ? promoInfoResponse.getDurationUnit() : null;
        Integer percents = promoInfoResponse != null ? promoInfoResponse.getPercents() : null;

        return new PromoInfoItem(promoType,
                id,
                durationValue != null ? durationValue : 0,
                durationUnit != null ? durationUnit : "",
                percents != null ? percents : 0);
    }
}
