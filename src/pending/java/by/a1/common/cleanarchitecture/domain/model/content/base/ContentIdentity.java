/*
 * Pairs a content id with its ContentType so one value can key any piece of content. Equality and
 * hashing use both parts, so the same id under two types gives two distinct identities. Each
 * type-test helper compares the stored enum by reference. The instance can cross Android process
 * boundaries through Parcel, or go through a serializer whose per-property table is built once in
 * the static block.
 */
package by.a1.common.cleanarchitecture.domain.model.content.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ContentIdentityCompanion;
import unnamed.ContentParcelCreator;
import unnamed.EnumValuesSerializer;
import by.a1.common.features.difflist.WithId;
import unnamed.TypeSerializer;

public final class ContentIdentity implements WithId, Serializable, Parcelable {
    public static final ContentIdentityCompanion Companion = new ContentIdentityCompanion();
    public final String id;
    public final ContentType type;
    // One serializer per constructor property; the id has no entry.
    public static final TypeSerializer[] $childSerializers;
    public static final Creator<ContentIdentity> CREATOR = new ContentParcelCreator(23);

    static {
        ContentType[] types = ContentType.values();
        Intrinsics.checkNotNullParameter(types, "values");
        // The slots follow the constructor parameters, id first and then type. The enum entry
        // receives the full constant list from ContentType.values(), taken and checked just above.
        $childSerializers = new TypeSerializer[]{null,
                new EnumValuesSerializer("by.a1.common.cleanarchitecture.domain.model.content.base.ContentType", types)};
    }

    public ContentIdentity(String id, ContentType type) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(type, "type");
        this.id = id;
        this.type = type;
    }

    public final ContentType getType() {
        return this.type;
    }

    public final boolean isChannels() {
        return this.type == ContentType.CHANNELS;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public final boolean isEpisodes() {
        return this.type == ContentType.EPISODES;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ContentIdentity)) {
            return false;
        } else {
            ContentIdentity identity = (ContentIdentity) other;
            if (!Intrinsics.areEqual(this.id, identity.id)) {
                return false;
            } else {
                return this.type == identity.type;
            }
        }
    }

    public final boolean isMovies() {
        return this.type == ContentType.MOVIES;
    }

    @Override
    public final String getId() {
        return this.id;
    }

    public final boolean isProgramEvents() {
        return this.type == ContentType.PROGRAM_EVENTS;
    }

    @Override
    public final int hashCode() {
        int idHash = this.id.hashCode();
        // This is the standard 31-based combination with id first. For id "a" (hash 97) the result
        // is 3007 plus the type's hash. Enum hashCode is identity-based, so this value differs
        // between runs and must not be persisted.
        return this.type.hashCode() + (idHash * 31);
    }

    public final boolean isSeries() {
        return this.type == ContentType.SERIES;
    }

    @Override
    public final String toString() {
        return "ContentIdentity(id=" + this.id + ", type=" + this.type + ")";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        // The layout is positional: the id string comes first, then the enum writes itself.
        // Whatever reads this back must use the same order.
        parcel.writeString(this.id);
        this.type.writeToParcel(parcel, flags);
    }
}
