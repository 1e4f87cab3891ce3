/*
 * Maps a possibly null availability response to a UserAvailabilityItem through one stateless
 * static method. No null reaches the item: a missing availability flag becomes false, a missing
 * format becomes an empty string, and the type string is matched against UserAvailabilityType,
 * falling back to UNKNOWN.
 */
package by.a1.common.cleanarchitecture.data.mapper.user.availability;

import by.a1.common.cleanarchitecture.data.model.user.availability.UserAvailabilityResponse;
import by.a1.common.api.auth.items.UserAvailabilityItem;
import by.a1.common.cleanarchitecture.domain.model.user.availability.UserAvailabilityType;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.EnumKeySelector;
import unnamed.Selector;

@InjectConstructor
public final class UserAvailabilityItemMapper {
    public static UserAvailabilityItem toAvailabilityItem(UserAvailabilityResponse response) {
        UserAvailabilityType type = null;

        Boolean available;
        // False when the response or its available flag is null; otherwise the flag's own value.
        boolean isAvailable = (response == null || (available = response.getAvailable()) == null) ? false : available.booleanValue();

        String format = response != null ? response.getFormat() : null;

        if (format == null) {
            format = "";
        }

        String typeKey = response != null ? response.getType() : null;

        if (typeKey == null) {
            typeKey = "";
        }

        Selector keySelector = new EnumKeySelector(8);

        Selector[] selectors = new Selector[]{keySelector};

        UserAvailabilityType defaultType = UserAvailabilityType.UNKNOWN;

        UserAvailabilityType[] types = UserAvailabilityType.values();

        int i = 0;

        // Scans the constants in declaration order and keeps the first whose selector key equals
        // typeKey, so if two constants share a key the earlier one wins.
        for (int length = types.length; i < length; i++) {
            UserAvailabilityType candidate = types[i];

            if (Intrinsics.areEqual(selectors[0].invoke(candidate), typeKey)) {
                type = candidate;

                break;
            }
        }

        // Reached when no key matched, e.g. a type "xyz" that no constant's key equals, so UNKNOWN
        // is used.
        if (type == null) {
            type = defaultType;
        }

        return new UserAvailabilityItem(isAvailable, format, type);
    }
}
