/*
 * Immutable set of player parameters: a StreamPlayerType, six required strings (session, key, k1,
 * k2, contentId, vodType) and an int appVersion. Every reference argument is checked non-null, so
 * equals, hashCode and writeToParcel handle no nulls. The parcel layout is the type's own
 * encoding, then the six strings in constructor order, then the int, and CREATOR must read them
 * back the same way.
 */
package by.a1.common.cleanarchitecture.domain.model.content.stream.general;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class StreamPlayerItem implements Parcelable {

    public static final Parcelable.Creator<StreamPlayerItem> CREATOR = new Parcelable.Creator<StreamPlayerItem>() {
        @Override
        public StreamPlayerItem createFromParcel(Parcel parcel) {
            StreamPlayerType type = StreamPlayerType.CREATOR.createFromParcel(parcel);
            return new StreamPlayerItem(type, parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readInt());
        }

        @Override
        public StreamPlayerItem[] newArray(int size) {
            return new StreamPlayerItem[size];
        }
    };
    public final int appVersion;
    public final String contentId;
    public final String k1;
    public final String k2;
    public final String key;
    public final String session;
    public final StreamPlayerType type;
    public final String vodType;

    /**
     * Six strings follow the type by position, so swapping two of them compiles without complaint
     * and only shows up as wrong values at runtime.
     */
    public StreamPlayerItem(StreamPlayerType type, String session, String key, String k1, String k2, String contentId, String vodType, int appVersion) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(session, "session");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(k1, "k1");
        Intrinsics.checkNotNullParameter(k2, "k2");
        Intrinsics.checkNotNullParameter(contentId, "contentId");
        Intrinsics.checkNotNullParameter(vodType, "vodType");
        this.type = type;
        this.session = session;
        this.key = key;
        this.k1 = k1;
        this.k2 = k2;
        this.contentId = contentId;
        this.vodType = vodType;
        this.appVersion = appVersion;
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
        if (!(obj instanceof StreamPlayerItem)) {
            return false;
        }
        StreamPlayerItem streamPlayerItem = (StreamPlayerItem) obj;
        // Fields are compared in constructor order, and the first mismatch returns false.
        if (this.type != streamPlayerItem.type) {
            return false;
        }
        if (!Intrinsics.areEqual(this.session, streamPlayerItem.session)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.key, streamPlayerItem.key)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.k1, streamPlayerItem.k1)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.k2, streamPlayerItem.k2)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.contentId, streamPlayerItem.contentId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.vodType, streamPlayerItem.vodType)) {
            return false;
        }
        return this.appVersion == streamPlayerItem.appVersion;
    }

    @Override
    public final int hashCode() {
        // Folds the type and then the six strings with multiplier 31 in constructor order, and adds appVersion last without a further multiplier. So two items
        // that differ only by appVersion 1 versus 2 hash exactly 1 apart.
        int hash = this.type.hashCode() * 31;
        hash = (hash + this.session.hashCode()) * 31;
        hash = (hash + this.key.hashCode()) * 31;
        hash = (hash + this.k1.hashCode()) * 31;
        hash = (hash + this.k2.hashCode()) * 31;
        hash = (hash + this.contentId.hashCode()) * 31;
        hash = (hash + this.vodType.hashCode()) * 31;
        return this.appVersion + hash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("StreamPlayerItem(type=");
        sb.append(this.type);
        sb.append(", session=");
        sb.append(this.session);
        sb.append(", key=");
        sb.append(this.key).append(", k1=").append(this.k1).append(", k2=");
        sb.append(this.k2).append(", contentId=").append(this.contentId).append(", vodType=");
        sb.append(this.vodType);
        sb.append(", appVersion=");
        sb.append(this.appVersion);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        // The type writes itself before the strings, and moving it would change the layout the
        // reader expects.
        this.type.writeToParcel(parcel, flags);
        parcel.writeString(this.session);
        parcel.writeString(this.key);
        parcel.writeString(this.k1);
        parcel.writeString(this.k2);
        parcel.writeString(this.contentId);
        parcel.writeString(this.vodType);
        parcel.writeInt(this.appVersion);
    }
}
