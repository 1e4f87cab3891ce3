/*
 * Wraps a list of ShortBlackoutItem values so the whole set can be parcelled at once, with
 * equality, hashing and text all delegated to the list.
 */
package by.a1.common.cleanarchitecture.domain.model.content.channels.blackouts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ParcelCreator;

public final class ShortBlackoutItems implements Parcelable {

    public static final Parcelable.Creator<ShortBlackoutItems> CREATOR = new ParcelCreator(18);

    /**
     * items
     */
    public final List items;

    public ShortBlackoutItems(List list) {
        Intrinsics.checkNotNullParameter(list, "items");
        this.items = list;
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
        if (!(obj instanceof ShortBlackoutItems)) {
            return false;
        }
        ShortBlackoutItems shortBlackoutItems = (ShortBlackoutItems) obj;
        if (!Intrinsics.areEqual(this.items, shortBlackoutItems.items)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.items.hashCode();
    }

    @Override
    public final String toString() {
        return "ShortBlackoutItems(items=" + this.items + ")";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        List list = this.items;
        // Writes the count first and then each element's own fields with no per-item type marker,
        // so the reader must know the elements are ShortBlackoutItem; an empty list writes only 0,
        // and any other element type fails the cast below with ClassCastException.
        parcel.writeInt(list.size());

        for (Object next : list) {
            ((ShortBlackoutItem) next).writeToParcel(parcel, i);
        }
    }
}
