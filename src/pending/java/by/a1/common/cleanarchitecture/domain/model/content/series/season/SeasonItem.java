/*
 * Immutable identity of one season (id, slug and season number), exposed through WithId via
 * getId and parcelable as two strings followed by an int. Equality and hashing use all three
 * fields, so two instances with the same id but a different slug or number are not equal.
 */
package by.a1.common.cleanarchitecture.domain.model.content.series.season;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.features.difflist.WithId;
import kotlin.jvm.internal.Intrinsics;
import unnamed.MessageFormatter;
import unnamed.ObjectHelper;
import unnamed.ContentParcelCreator;

public final class SeasonItem implements WithId, Parcelable {

    public static final Parcelable.Creator<SeasonItem> CREATOR = new ContentParcelCreator(15);
    public final String slug;
    public final String id;
    public final int number;

    /**
     * The argument order (number, id, slug) differs from the order used in toString and the
     * parcel, and only id and slug are checked non-null.
     */
    public SeasonItem(int i, String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "id");
        Intrinsics.checkNotNullParameter(str2, "slug");
        this.id = str;
        this.slug = str2;
        this.number = i;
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
        if (!(obj instanceof SeasonItem)) {
            return false;
        }
        SeasonItem seasonItem = (SeasonItem) obj;
        if (!Intrinsics.areEqual(this.id, seasonItem.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.slug, seasonItem.slug)) {
            return false;
        }
        return this.number == seasonItem.number;
    }

    @Override
    public final String getId() {
        return this.id;
    }

    @Override
    public final int hashCode() {
        // hashCombine receives id.hashCode()*31 and slug, and the number is added last without a
        // further multiplier, so numbers 1 and 2 with equal id and slug hash exactly 1 apart.
        return ObjectHelper.hashCombine(this.id.hashCode() * 31, 31, this.slug) + this.number;
    }

    @Override
    public final String toString() {
        StringBuilder startToString = ObjectHelper.startToString("SeasonItem(id=", this.id, ", slug=", this.slug, ", number=");
        return MessageFormatter.appendIntAndClose(this.number, ")", startToString);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        // CREATOR must read the values back in this write order: id, slug, number.
        parcel.writeString(this.id);
        parcel.writeString(this.slug);
        parcel.writeInt(this.number);
    }
}
