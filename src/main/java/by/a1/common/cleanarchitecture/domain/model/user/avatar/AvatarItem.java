/*
 * Holds one avatar choice as an id plus an image URL, exposed through WithId and passed
 * around as a Parcelable. Equality, hashing, text output and parceling all use just these two
 * strings, with the id first.
 */
package by.a1.common.cleanarchitecture.domain.model.user.avatar;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.features.difflist.WithId;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class AvatarItem implements Parcelable, WithId {

    public static final Parcelable.Creator<AvatarItem> CREATOR = new Parcelable.Creator<AvatarItem>() {
        @Override
        public AvatarItem createFromParcel(Parcel parcel) {
            return new AvatarItem(parcel.readString(), parcel.readString());
        }

        @Override
        public AvatarItem[] newArray(int size) {
            return new AvatarItem[size];
        }
    };
    @SerializedName("id")
    private final String avatarId;
    @SerializedName("imageUrl")
    private final String imageUrl;

    public AvatarItem(String id, String imageUrl) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.avatarId = id;
        this.imageUrl = imageUrl;
    }

    public final String getImageUrl() {
        return this.imageUrl;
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
        if (!(obj instanceof AvatarItem)) {
            return false;
        }
        AvatarItem avatarItem = (AvatarItem) obj;
        if (!Intrinsics.areEqual(this.avatarId, avatarItem.avatarId)) {
            return false;
        }
        return Intrinsics.areEqual(this.imageUrl, avatarItem.imageUrl);
    }

    @Override
    // WithId
    public final String getId() {
        return this.avatarId;
    }

    @Override
    public final int hashCode() {
        // avatarId is dereferenced directly, while a null imageUrl adds 0. For example, with
        // imageUrl null the hash is avatarId.hashCode() * 31.
        int hash = this.avatarId.hashCode() * 31;
        String imageUrl = this.imageUrl;
        return hash + (imageUrl == null ? 0 : imageUrl.hashCode());
    }

    @Override
    public final String toString() {
        String id = this.avatarId;
        return "AvatarItem(id=" + id + ", imageUrl=" + this.imageUrl + ")";
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        // The id goes first and then the image URL; a null URL passes through writeString and
        // comes back as null.
        dest.writeString(this.avatarId);
        dest.writeString(this.imageUrl);
    }
}
