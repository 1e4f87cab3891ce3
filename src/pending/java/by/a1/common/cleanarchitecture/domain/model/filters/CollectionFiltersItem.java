/*
 * Holds the filters for one id and splits them by variant: getOptionsGroups and getQuickFilters
 * each return a new list holding only that subclass, in stored order, and Clean filters appear in
 * neither. Updates go through copy$default, which keeps the id and swaps the whole filter list.
 * Parcelling writes the id, the count, and then each filter through writeParcelable so its class
 * can be restored.
 */
package by.a1.common.cleanarchitecture.domain.model.filters;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import java.util.Collections;
import unnamed.FilterParcelCreator;
import by.a1.common.features.difflist.WithId;

public final class CollectionFiltersItem implements WithId, Serializable, Parcelable {

    public static final Parcelable.Creator<CollectionFiltersItem> CREATOR;
    public final List<CollectionFilter> filters;
    public final String id;

    static {
        CREATOR = new FilterParcelCreator(14);
    }

    public CollectionFiltersItem(String str, List<CollectionFilter> list) {
        Intrinsics.checkNotNullParameter(str, "id");
        Intrinsics.checkNotNullParameter(list, "filters");
        this.id = str;
        this.filters = list;
    }

    /**
     * Keeps the id and uses the given list as it is. The main constructor then rejects a null
     * list.
     */
    public static CollectionFiltersItem copy$default(CollectionFiltersItem collectionFiltersItem, ArrayList arrayList) {
        String str = collectionFiltersItem.id;
        collectionFiltersItem.getClass();
        Intrinsics.checkNotNullParameter(str, "id");
        return new CollectionFiltersItem(str, arrayList);
    }

    @Override
    public final String getId() {
        return this.id;
    }

    /**
     * Builds a fresh list on every call, so changing it never touches filters. An item without
     * option groups gives an empty list.
     */
    public final ArrayList getOptionsGroups() {
        ArrayList arrayList = new ArrayList();
        for (Object obj : this.filters) {
            if (obj instanceof CollectionFilter.OptionsGroup) {
                arrayList.add(obj);
            }
        }
        return arrayList;
    }

    /**
     * Same filtering for Quick. For example, filters [Clean, Quick a, OptionsGroup g, Quick b]
     * yields [a, b].
     */
    public final ArrayList getQuickFilters() {
        ArrayList arrayList = new ArrayList();
        for (Object obj : this.filters) {
            if (obj instanceof CollectionFilter.Quick) {
                arrayList.add(obj);
            }
        }
        return arrayList;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CollectionFiltersItem)) {
            return false;
        }
        CollectionFiltersItem item = (CollectionFiltersItem) obj;
        if (!Intrinsics.areEqual(this.id, item.id)) {
            return false;
        }
        // The lists are compared element by element, so the same filters in a different order make
        // the items unequal.
        if (!Intrinsics.areEqual(this.filters, item.filters)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Hash is filters.hashCode() + id.hashCode() * 31, matching the fields equals checks.
        return this.filters.hashCode() + (this.id.hashCode() * 31);
    }

    public final String toString() {
        return "CollectionFiltersItem(id=" + this.id + ", filters=" + this.filters + ")";
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.id);
        List<CollectionFilter> list = this.filters;
        parcel.writeInt(list.size());
        Iterator<CollectionFilter> it = list.iterator();
        while (it.hasNext()) {
            parcel.writeParcelable(it.next(), i);
        }
    }

    // Bit 2 of the mask selects an empty filter list
    public CollectionFiltersItem(int i, List list) {
        // The id is always the empty string. With bit 2 clear the given list is used, and the main
        // constructor rejects it if it is null.
        this("", (i & 2) != 0 ? Collections.emptyList() : list);
    }
}
