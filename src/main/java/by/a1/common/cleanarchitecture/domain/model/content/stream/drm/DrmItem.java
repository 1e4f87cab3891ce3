/*
 * Immutable pairing of a required license server string with a required DrmType, parcelable as the
 * string followed by the type's own parcel encoding.
 */
package by.a1.common.cleanarchitecture.domain.model.content.stream.drm;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class DrmItem implements Parcelable {

    public static final Parcelable.Creator<DrmItem> CREATOR = new Parcelable.Creator<DrmItem>() {
        @Override
        public DrmItem createFromParcel(Parcel parcel) {
            return new DrmItem(parcel.readString(), DrmType.CREATOR.createFromParcel(parcel));
        }

        @Override
        public DrmItem[] newArray(int size) {
            return new DrmItem[size];
        }
    };
    public final String licenseServer;
    public final DrmType type;

    public DrmItem(String licenseServer, DrmType type) {
        Intrinsics.checkNotNullParameter(licenseServer, "licenseServer");
        Intrinsics.checkNotNullParameter(type, "type");
        this.licenseServer = licenseServer;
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
        if (!(obj instanceof DrmItem)) {
            return false;
        }
        DrmItem drmItem = (DrmItem) obj;
        if (!Intrinsics.areEqual(this.licenseServer, drmItem.licenseServer)) {
            return false;
        }
        return this.type == drmItem.type;
    }

    @Override
    public final int hashCode() {
        // Hashes as licenseServer.hashCode()*31 plus type.hashCode(), which matches the two fields
        // compared in equals.
        return this.type.hashCode() + (this.licenseServer.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "DrmItem(licenseServer=" + this.licenseServer + ", type=" + this.type + ")";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        // The string comes first and the type then writes its own encoding, so the reading side
        // must follow the same order.
        parcel.writeString(this.licenseServer);
        this.type.writeToParcel(parcel, flags);
    }
}
