/*
 * Holds an immutable named content entry: id, name, slug, short description, optional image URL
 * and a PIN flag. It compares by value and can be passed through an Android Parcel. equals,
 * hashCode, toString and writeToParcel all walk the fields in constructor order. That shared order
 * keeps equal objects hashing alike and keeps the parcel layout stable.
 */
package by.a1.common.cleanarchitecture.domain.model.content.base;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import unnamed.BuilderAppends;
import unnamed.ContentParcelCreator;
import unnamed.DataClassHelpers;
import by.a1.common.features.difflist.WithId;

public final class ContentItemWithName implements WithId, Parcelable {
    public final String id;
    public final String imageUrl;
    public final String name;
    public final boolean pinRequest;
    public final String shortDescription;
    public final String slug;
    public static final Creator<ContentItemWithName> CREATOR = new ContentParcelCreator(24);

    public ContentItemWithName(String id, String name, String slug, String shortDescription, String imageUrl, boolean pinRequest) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(slug, "slug");
        // imageUrl is the only reference that is not checked, and every other method treats it as
        // possibly null.
        Intrinsics.checkNotNullParameter(shortDescription, "shortDescription");
        this.id = id;
        this.name = name;
        this.slug = slug;
        this.shortDescription = shortDescription;
        this.imageUrl = imageUrl;
        this.pinRequest = pinRequest;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ContentItemWithName)) {
            return false;
        } else {
            ContentItemWithName item = (ContentItemWithName) other;
            if (!Intrinsics.areEqual(this.id, item.id)) {
                return false;
            } else if (!Intrinsics.areEqual(this.name, item.name)) {
                return false;
            } else if (!Intrinsics.areEqual(this.slug, item.slug)) {
                return false;
            } else if (!Intrinsics.areEqual(this.shortDescription, item.shortDescription)) {
                return false;
            } else if (!Intrinsics.areEqual(this.imageUrl, item.imageUrl)) {
                return false;
            } else {
                // All six fields take part, so two items with the same id but different names are
                // not equal.
                return this.pinRequest == item.pinRequest;
            }
        }
    }

    @Override
    public final String getId() {
        return this.id;
    }

    @Override
    public final int hashCode() {
        int hash = DataClassHelpers.hashWith(DataClassHelpers.hashWith(
                DataClassHelpers.hashWith(this.id.hashCode() * 31, 31, this.name), 31, this.slug), 31,
                this.shortDescription);
        String imageUrl = this.imageUrl;
        // A null imageUrl contributes 0. pinRequest adds 1231 for true and 1237 for false, the
        // same values Boolean.hashCode gives. Because the flag comes after the last multiply,
        // flipping it moves the result by exactly 6.
        return (hash + (imageUrl == null ? 0 : imageUrl.hashCode())) * 31 + (this.pinRequest ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        StringBuilder builder = DataClassHelpers.builderOf("ContentItemWithName(id=", this.id, ", name=", this.name, ", slug=");
        BuilderAppends.appendPairs(builder, this.slug, ", shortDescription=", this.shortDescription, ", imageUrl=");
        builder.append(this.imageUrl);
        builder.append(", pinRequest=");
        builder.append(this.pinRequest);
        builder.append(")");
        return builder.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.slug);
        parcel.writeString(this.shortDescription);
        // Parcel.writeString accepts null, so a missing image URL round-trips without a separate
        // presence marker.
        parcel.writeString(this.imageUrl);
        // The flag is written as an int, 1 for true and 0 for false, so a reader must test for
        // non-zero.
        parcel.writeInt(this.pinRequest ? 1 : 0);
    }
}
