/*
 * Describes whether something is available to the user, together with an optional format string
 * and a UserAvailabilityType. It is a Parcelable value whose equality and hash cover all three
 * fields in the order isAvailable, format, type.
 */
package by.a1.common.cleanarchitecture.domain.model.user.availability;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.UserModelParcelCreator;
import kotlin.jvm.internal.Intrinsics;

public final class UserAvailabilityItem implements Parcelable {

    public static final Parcelable.Creator<UserAvailabilityItem> CREATOR = new UserModelParcelCreator(1);

    public final boolean isAvailable;
    public final String format;
    public final UserAvailabilityType type;

    /**
     * format may be null. type is used without a null check in hashCode and writeToParcel, so it
     * must be given.
     */
    public UserAvailabilityItem(boolean isAvailable, String format, UserAvailabilityType type) {
        Intrinsics.checkNotNullParameter(type, "type");
        this.isAvailable = isAvailable;
        this.format = format;
        this.type = type;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UserAvailabilityItem)) {
            return false;
        }
        UserAvailabilityItem userAvailabilityItem = (UserAvailabilityItem) obj;
        if (this.isAvailable != userAvailabilityItem.isAvailable) {
            return false;
        }
        if (!t84.i(this.format, userAvailabilityItem.format)) {
            return false;
        }
        return this.type == userAvailabilityItem.type;
    }

    @Override
    public final int hashCode() {
        // Worked example: with isAvailable false and format null, this is 1237 * 31 = 38347, then
        // (38347 + 0) * 31 = 1188757, and type.hashCode() is added last.
        int i = (this.isAvailable ? 1231 : 1237) * 31;
        String format = this.format;
        return this.type.hashCode() + ((i + (format == null ? 0 : format.hashCode())) * 31);
    }

    @Override
    public final String toString() {
        return "UserAvailabilityItem(isAvailable=" + this.isAvailable + ", format=" + this.format + ", type=" + this.type + ")";
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        // The order is the flag as 1 or 0, then format, then type's own inline encoding, and the
        // CREATOR side must read in this same sequence.
        dest.writeInt(this.isAvailable ? 1 : 0);
        dest.writeString(this.format);
        this.type.writeToParcel(dest, flags);
    }
}
