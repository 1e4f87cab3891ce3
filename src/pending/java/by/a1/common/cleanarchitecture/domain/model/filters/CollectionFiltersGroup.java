/*
 * Pairs an id with a list of CollectionFilter values as an immutable parcelable group whose
 * equality and hash come from both. The list is stored in an Object field and cast back to a list
 * when read and when parcelled.
 */
package by.a1.common.cleanarchitecture.domain.model.filters;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import unnamed.FilterParcelCreator;
import by.a1.common.features.difflist.WithId;

public final class CollectionFiltersGroup implements Parcelable, WithId {
    public static final Parcelable.Creator<CollectionFiltersGroup> CREATOR = new FilterParcelCreator(13);
    public final String id;
    /**
     * Declared as Object, so getFilters and writeToParcel cast it to List. Anything other than a
     * list would fail there with a ClassCastException.
     */
    public final Object filters;

    public CollectionFiltersGroup(String id, List<CollectionFilter> filters) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.filters = filters;
    }

    public final List getFilters() {
        return (List) this.filters;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof CollectionFiltersGroup) {
                CollectionFiltersGroup group = (CollectionFiltersGroup) obj;
                if (Intrinsics.areEqual(this.id, group.id) && this.filters.equals(group.filters)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final String getId() {
        return this.id;
    }

    public final int hashCode() {
        // Hash is filters.hashCode() + id.hashCode() * 31, built from the same two fields equals
        // compares.
        return this.filters.hashCode() + (this.id.hashCode() * 31);
    }

    public final String toString() {
        return "CollectionFiltersGroup(id=" + this.id + ", filters=" + this.filters + ")";
    }

    public final int describeContents() {
        return 0;
    }

    /**
     * The count is written first, then each filter through writeParcelable. That call stores the
     * filter's class name before its fields, so the reader can rebuild the right variant.
     */
    public final void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.id);
        List<CollectionFilter> list = (List<CollectionFilter>) this.filters;
        parcel.writeInt(list.size());
        Iterator<CollectionFilter> it = list.iterator();
        while (it.hasNext()) {
            parcel.writeParcelable(it.next(), i);
        }
    }
}
