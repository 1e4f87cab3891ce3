/*
 * Holds a set of ContentIdentity values as a parcelable value object whose equality and hash come
 * from the set alone. Parcelling writes the element count and then each element's own fields, and
 * the creator has to read them back in that same layout.
 */
package by.a1.common.cleanarchitecture.domain.model.favorites;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.content.ContentIdentity;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class FavoritesItems implements Parcelable {
    public static final Parcelable.Creator<FavoritesItems> CREATOR = new Parcelable.Creator<FavoritesItems>() {
        @Override
        public FavoritesItems createFromParcel(Parcel parcel) {
            int size = parcel.readInt();
            Set<ContentIdentity> items = new LinkedHashSet<>(size);
            for (int index = 0; index < size; index++) {
                items.add(ContentIdentity.CREATOR.createFromParcel(parcel));
            }
            return new FavoritesItems(items);
        }

        @Override
        public FavoritesItems[] newArray(int size) {
            return new FavoritesItems[size];
        }
    };
    public final Set<ContentIdentity> items;

    public FavoritesItems(Set items) {
        this.items = items;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FavoritesItems)) {
            return false;
        }
        // Two instances are equal when their sets are equal, so the order in which items were
        // added never matters.
        return Intrinsics.areEqual(this.items, ((FavoritesItems) obj).items);
    }

    public final int hashCode() {
        return this.items.hashCode();
    }

    public final String toString() {
        return "FavoritesItems(items=" + this.items + ")";
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        // Each item writes itself directly instead of going through writeParcelable, so no class
        // name is stored before it. The count goes first so the reader knows how many entries
        // follow, and the entries appear in the set's iteration order.
        Iterator<ContentIdentity> iterator = this.items.iterator();
        parcel.writeInt(this.items.size());
        while (iterator.hasNext()) {
            iterator.next().writeToParcel(parcel, flags);
        }
    }
}
