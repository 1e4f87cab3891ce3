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

import unnamed.ArgumentCheckKt;
import unnamed.ObjectHelper;
import unnamed.ContentParcelCreator;
import unnamed.StringBuilderHelper;

public final class StreamPlayerItem implements Parcelable {

    public static final Parcelable.Creator<StreamPlayerItem> CREATOR = new ContentParcelCreator(26);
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
    public StreamPlayerItem(StreamPlayerType streamPlayerType, String str, String str2, String str3, String str4, String str5, String str6, int i) {
        ArgumentCheckKt.checkNotNullParameter("type", streamPlayerType);
        ArgumentCheckKt.checkNotNullParameter("session", str);
        ArgumentCheckKt.checkNotNullParameter("key", str2);
        ArgumentCheckKt.checkNotNullParameter("k1", str3);
        ArgumentCheckKt.checkNotNullParameter("k2", str4);
        ArgumentCheckKt.checkNotNullParameter("contentId", str5);
        ArgumentCheckKt.checkNotNullParameter("vodType", str6);
        this.type = streamPlayerType;
        this.session = str;
        this.key = str2;
        this.k1 = str3;
        this.k2 = str4;
        this.contentId = str5;
        this.vodType = str6;
        this.appVersion = i;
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
        if (!ArgumentCheckKt.areEqual(this.session, streamPlayerItem.session)) {
            return false;
        }
        if (!ArgumentCheckKt.areEqual(this.key, streamPlayerItem.key)) {
            return false;
        }
        if (!ArgumentCheckKt.areEqual(this.k1, streamPlayerItem.k1)) {
            return false;
        }
        if (!ArgumentCheckKt.areEqual(this.k2, streamPlayerItem.k2)) {
            return false;
        }
        if (!ArgumentCheckKt.areEqual(this.contentId, streamPlayerItem.contentId)) {
            return false;
        }
        if (!ArgumentCheckKt.areEqual(this.vodType, streamPlayerItem.vodType)) {
            return false;
        }
        return this.appVersion == streamPlayerItem.appVersion;
    }

    @Override
    public final int hashCode() {
        // Folds the type and then the six strings through hashCombine with multiplier 31 in
        // constructor order, and adds appVersion last without a further multiplier. So two items
        // that differ only by appVersion 1 versus 2 hash exactly 1 apart.
        return this.appVersion + ObjectHelper.hashCombine(ObjectHelper.hashCombine(ObjectHelper.hashCombine(ObjectHelper.hashCombine(ObjectHelper.hashCombine(ObjectHelper.hashCombine(this.type.hashCode() * 31, 31, this.session), 31, this.key), 31, this.k1), 31, this.k2), 31, this.contentId), 31, this.vodType);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("StreamPlayerItem(type=");
        sb.append(this.type);
        sb.append(", session=");
        sb.append(this.session);
        sb.append(", key=");
        // The helper appends key, ", k1=", k1 and ", k2=" in that order, and the next call
        // continues from k2.
        StringBuilderHelper.appendFields(sb, this.key, ", k1=", this.k1, ", k2=");
        StringBuilderHelper.appendFields(sb, this.k2, ", contentId=", this.contentId, ", vodType=");
        sb.append(this.vodType);
        sb.append(", appVersion=");
        sb.append(this.appVersion);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        ArgumentCheckKt.checkNotNullParameter("dest", parcel);
        // The type writes itself before the strings, and moving it would change the layout the
        // reader expects.
        this.type.writeToParcel(parcel, i);
        parcel.writeString(this.session);
        parcel.writeString(this.key);
        parcel.writeString(this.k1);
        parcel.writeString(this.k2);
        parcel.writeString(this.contentId);
        parcel.writeString(this.vodType);
        parcel.writeInt(this.appVersion);
    }
}
