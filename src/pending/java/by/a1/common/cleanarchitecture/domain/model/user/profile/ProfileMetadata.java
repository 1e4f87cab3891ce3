/*
 * Wraps a single profile switch code as a Parcelable value, with equality, hash and string form
 * all taken from that one string.
 */
package by.a1.common.cleanarchitecture.domain.model.user.profile;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ConcatKt;
import unnamed.GeneratedCreator;

public final class ProfileMetadata implements Parcelable {
    public final String profileSwitchCode;

    public ProfileMetadata(final String profileSwitchCode) {
        // The switch code must not be null, which lets hashCode call the field directly without a
        // null guard.
        Intrinsics.checkNotNullParameter(profileSwitchCode, "profileSwitchCode");
        this.profileSwitchCode = profileSwitchCode;
    }

    @Override
    public final int hashCode() {
        return this.profileSwitchCode.hashCode();
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ProfileMetadata)) {
            return false;
        }
        return Intrinsics.areEqual(this.profileSwitchCode, ((ProfileMetadata) other).profileSwitchCode);
    }

    @Override
    public final String toString() {
        return ConcatKt.concat("ProfileMetadata(profileSwitchCode=", this.profileSwitchCode, ")");
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        // The parcel holds only the switch code string, so reading it back means reading exactly
        // one string.
        parcel.writeString(this.profileSwitchCode);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<ProfileMetadata> CREATOR = new GeneratedCreator(28);
}
