/*
 * Models a trailer entry: its own id and ContentIdentity, the parent's identity and slug, a
 * display name, and optional playable info, preview URL and stream info, as an immutable
 * Parcelable that also exposes its id through Identifiable. The constructor requires id, identity,
 * parentIdentity, parentSlug and name and accepts null for the other three. writeToParcel and
 * CREATOR walk the eight fields in one fixed sequence, delegating nested objects to their own
 * writeToParcel and CREATOR, with an int marker before each nullable nested object. equals and
 * hashCode cover all eight fields.
 */
package by.a1.common.cleanarchitecture.domain.model.content.trailer;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.cleanarchitecture.domain.model.content.base.ContentIdentity;
import by.a1.common.cleanarchitecture.domain.model.content.playable.PlayableContentInfo;
import by.a1.common.cleanarchitecture.domain.model.stream.StreamInfo;

import kotlin.jvm.internal.Intrinsics;
import unnamed.DataClassSupport;
import by.a1.common.features.difflist.WithId;
import unnamed.StringBuilderSupport;

public final class TrailerItem implements Parcelable, WithId {
    public static final Parcelable.Creator<TrailerItem> CREATOR = new Parcelable.Creator<TrailerItem>() {

        @Override
        public TrailerItem createFromParcel(Parcel parcel) {
            String id = parcel.readString();
            // Nested objects are read inline through each class's CREATOR, so they must consume
            // exactly what their writeToParcel produced, or every later field here shifts.
            ContentIdentity identity = ContentIdentity.CREATOR.createFromParcel(parcel);
            PlayableContentInfo playableInfo = parcel.readInt() == 0
                    ? null
                    : PlayableContentInfo.CREATOR.createFromParcel(parcel);
            // parentIdentity is written unconditionally, so it is read with no marker, right after
            // the optional playable info block.
            ContentIdentity parentIdentity = ContentIdentity.CREATOR.createFromParcel(parcel);
            String parentSlug = parcel.readString();
            String name = parcel.readString();
            // previewUrl may be null but needs no marker, since it is a plain string carried by
            // writeString and readString.
            String previewUrl = parcel.readString();
            StreamInfo streamInfo = parcel.readInt() == 0
                    ? null
                    : StreamInfo.CREATOR.createFromParcel(parcel);
            // The constructor's argument order matches the read order field for field.
            return new TrailerItem(id, identity, playableInfo, parentIdentity, parentSlug, name, previewUrl,
                    streamInfo);
        }

        @Override
        public TrailerItem[] newArray(int size) {
            return new TrailerItem[size];
        }
    };

    public final String id;
    public final ContentIdentity identity;
    public final PlayableContentInfo playableInfo;
    public final ContentIdentity parentIdentity;
    public final String parentSlug;
    public final String name;
    public final String previewUrl;
    public final StreamInfo streamInfo;

    public TrailerItem(String id, ContentIdentity identity, PlayableContentInfo playableInfo,
            ContentIdentity parentIdentity, String parentSlug, String name, String previewUrl,
            StreamInfo streamInfo) {
        // Only these five are checked; playableInfo, previewUrl and streamInfo may be null and get
        // 0 in hashCode and markers or null strings in writeToParcel.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(identity, "identity");
        Intrinsics.checkNotNullParameter(parentIdentity, "parentIdentity");
        Intrinsics.checkNotNullParameter(parentSlug, "parentSlug");
        Intrinsics.checkNotNullParameter(name, "name");
        this.id = id;
        this.identity = identity;
        this.playableInfo = playableInfo;
        this.parentIdentity = parentIdentity;
        this.parentSlug = parentSlug;
        this.name = name;
        this.previewUrl = previewUrl;
        this.streamInfo = streamInfo;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TrailerItem)) {
            return false;
        }
        TrailerItem item = (TrailerItem) other;
        if (!Intrinsics.areEqual(id, item.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(identity, item.identity)) {
            return false;
        }
        if (!Intrinsics.areEqual(playableInfo, item.playableInfo)) {
            return false;
        }
        if (!Intrinsics.areEqual(parentIdentity, item.parentIdentity)) {
            return false;
        }
        if (!Intrinsics.areEqual(parentSlug, item.parentSlug)) {
            return false;
        }
        if (!Intrinsics.areEqual(name, item.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(previewUrl, item.previewUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(streamInfo, item.streamInfo)) {
            return false;
        }
        return true;
    }

    /**
     * Satisfies WithId with the id string, the same field equals compares first.
     */
    @Override
    public final String getId() {
        return id;
    }

    @Override
    public final int hashCode() {
        int result = id.hashCode() * 31;
        // Each step multiplies the running total by 31 before the next field is added, so field
        // order matters: id, identity, playableInfo, parentIdentity, parentSlug, name, previewUrl,
        // streamInfo.
        int withIdentity = (identity.hashCode() + result) * 31;
        PlayableContentInfo playableInfo = this.playableInfo;
        // A null playableInfo adds 0; previewUrl and streamInfo below get the same treatment.
        int withPlayableInfo = (withIdentity + (playableInfo == null ? 0 : playableInfo.hashCode())) * 31;
        int withName = DataClassSupport.accumulateHash(
                DataClassSupport.accumulateHash((parentIdentity.hashCode() + withPlayableInfo) * 31, 31, parentSlug),
                31, name);
        String previewUrl = this.previewUrl;
        int withPreviewUrl = (withName + (previewUrl == null ? 0 : previewUrl.hashCode())) * 31;
        StreamInfo streamInfo = this.streamInfo;
        return withPreviewUrl + (streamInfo != null ? streamInfo.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("TrailerItem(id=");
        builder.append(id);
        builder.append(", identity=");
        builder.append(identity);
        builder.append(", playableInfo=");
        builder.append(playableInfo);
        builder.append(", parentIdentity=");
        builder.append(parentIdentity);
        builder.append(", parentSlug=");
        // parentSlug and name go through appendAll with their labels; the rest is appended
        // directly, where a null nullable field prints as "null" through StringBuilder.append.
        StringBuilderSupport.appendAll(builder, parentSlug, ", name=", name, ", previewUrl=");
        return builder.append(previewUrl).append(", streamInfo=").append(streamInfo).append(")").toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(id);
        identity.writeToParcel(parcel, flags);
        PlayableContentInfo playableInfo = this.playableInfo;
        // Nullable values are preceded by 0 when missing or 1 when present
        if (playableInfo == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            playableInfo.writeToParcel(parcel, flags);
        }
        // After the playable info block the required parent fields and the name and preview
        // strings follow unconditionally, then streamInfo closes the record with its own marker.
        parentIdentity.writeToParcel(parcel, flags);
        parcel.writeString(parentSlug);
        parcel.writeString(name);
        parcel.writeString(previewUrl);
        StreamInfo streamInfo = this.streamInfo;
        if (streamInfo == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        streamInfo.writeToParcel(parcel, flags);
    }
}
