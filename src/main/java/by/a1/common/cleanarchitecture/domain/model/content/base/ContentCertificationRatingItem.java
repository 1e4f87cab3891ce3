/*
 * Immutable Parcelable certification rating made of a rating system name, a tag, two boolean flags
 * and a minimum age. system and tag must be non-null. equals and hashCode cover all five fields,
 * and writeToParcel emits them in declaration order.
 */
package by.a1.common.cleanarchitecture.domain.model.content.base;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class ContentCertificationRatingItem implements Parcelable {

    /**
     * Public static CREATOR used by Android. It must read system, tag, the two flag ints and
     * minimumAge in that order.
     */
    public static final Creator<ContentCertificationRatingItem> CREATOR = new Creator<ContentCertificationRatingItem>() {
        @Override
        public ContentCertificationRatingItem createFromParcel(Parcel parcel) {
            String system = parcel.readString();
            String tag = parcel.readString();
            boolean isDefault = parcel.readInt() != 0;
            boolean isMayBeInappropriate = parcel.readInt() != 0;
            return new ContentCertificationRatingItem(parcel.readInt(), system, tag, isDefault, isMayBeInappropriate);
        }

        @Override
        public ContentCertificationRatingItem[] newArray(int size) {
            return new ContentCertificationRatingItem[size];
        }
    };

    public final String system;
    public final String tag;
    public final boolean isDefault;
    public final boolean isMayBeInappropriate;
    /**
     * Stored as given, with no range check, so zero or negative values are accepted.
     */
    public final int minimumAge;

    /**
     * minimumAge comes first in the parameter list but is stored and parcelled after the two
     * booleans. Callers must pass the age first.
     */
    public ContentCertificationRatingItem(int minimumAge, String system, String tag, boolean isDefault, boolean isMayBeInappropriate) {
        Intrinsics.checkNotNullParameter(system, "system");
        Intrinsics.checkNotNullParameter(tag, "tag");
        this.system = system;
        this.tag = tag;
        this.isDefault = isDefault;
        this.isMayBeInappropriate = isMayBeInappropriate;
        this.minimumAge = minimumAge;
    }

    public final String getTag() {
        return this.tag;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ContentCertificationRatingItem)) {
            return false;
        } else {
            ContentCertificationRatingItem item = (ContentCertificationRatingItem) other;
            if (!Intrinsics.areEqual(this.system, item.system)) {
                return false;
            } else if (!Intrinsics.areEqual(this.tag, item.tag)) {
                return false;
            } else if (this.isDefault != item.isDefault) {
                return false;
            } else if (this.isMayBeInappropriate != item.isMayBeInappropriate) {
                return false;
            } else {
                return this.minimumAge == item.minimumAge;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Folds system, then tag, then each boolean as 1231 or 1237, then minimumAge. For example,
        // with isDefault false, isMayBeInappropriate true and minimumAge 16, the tail is ((h +
        // 1237) * 31 + 1231) * 31 + 16.
        return (((this.system.hashCode() * 31 + this.tag.hashCode()) * 31 + (this.isDefault ? 1231 : 1237)) * 31
                + (this.isMayBeInappropriate ? 1231 : 1237)) * 31 + this.minimumAge;
    }

    @Override
    public final String toString() {
        return "ContentCertificationRatingItem(system=" + this.system + ", tag=" + this.tag + ", default=" + this.isDefault + ", mayBeInappropriate=" + this.isMayBeInappropriate + ", minimumAge=" + this.minimumAge + ")";
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        // No presence flags are written, because system and tag are guaranteed non-null and the
        // rest are primitives. The booleans go out as 1 or 0.
        dest.writeString(this.system);
        dest.writeString(this.tag);
        dest.writeInt(this.isDefault ? 1 : 0);
        dest.writeInt(this.isMayBeInappropriate ? 1 : 0);
        dest.writeInt(this.minimumAge);
    }
}
