/*
 * Immutable pair of required lists, drms and platforms, with value equality and a Parcel form that
 * writes each list as a string list, drms first.
 */
package by.a1.common.cleanarchitecture.domain.model.stream;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class StreamInfo implements Parcelable {
    public static final Parcelable.Creator<StreamInfo> CREATOR = new Parcelable.Creator<StreamInfo>() {
        @Override
        public StreamInfo createFromParcel(Parcel parcel) {
            return new StreamInfo(parcel.createStringArrayList(), parcel.createStringArrayList());
        }

        @Override
        public StreamInfo[] newArray(int size) {
            return new StreamInfo[size];
        }
    };
    /**
     * The raw List type accepts any elements, but writeToParcel passes these lists to
     * writeStringList, so the elements have to be strings for parceling to work.
     */
    public final List drms;
    public final List platforms;

    public StreamInfo(List drms, List platforms) {
        Intrinsics.checkNotNullParameter(drms, "drms");
        Intrinsics.checkNotNullParameter(platforms, "platforms");
        this.drms = drms;
        this.platforms = platforms;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StreamInfo)) {
            return false;
        }
        StreamInfo streamInfo = (StreamInfo) obj;
        return Intrinsics.areEqual(this.drms, streamInfo.drms) && Intrinsics.areEqual(this.platforms, streamInfo.platforms);
    }

    public final int hashCode() {
        // Equals 31 times the drms hash plus the platforms hash, so it depends on the order and
        // contents of both lists, just as List.equals does.
        return this.platforms.hashCode() + (this.drms.hashCode() * 31);
    }

    public final String toString() {
        return "StreamInfo(drms=" + this.drms + ", platforms=" + this.platforms + ")";
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeStringList(this.drms);
        parcel.writeStringList(this.platforms);
    }
}
