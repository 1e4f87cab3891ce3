/*
 * Immutable name and value pair for one choice inside an option group, parcelled as name then
 * value. Its id is the value alone, while equality and hash use both fields.
 */
package by.a1.common.cleanarchitecture.domain.model.filters;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;
import by.a1.common.features.difflist.WithId;
import unnamed.MessageFormatter;
import unnamed.ModelParcelCreator;

public final class FilterOption implements Serializable, Parcelable, WithId {
    public static final Parcelable.Creator<FilterOption> CREATOR = new ModelParcelCreator(12);
    public final String name;
    public final String value;

    public FilterOption(String name, String value) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(value, "value");
        this.name = name;
        this.value = value;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FilterOption)) {
            return false;
        }
        FilterOption filterOption = (FilterOption) obj;
        return Intrinsics.areEqual(this.name, filterOption.name) && Intrinsics.areEqual(this.value, filterOption.value);
    }

    /**
     * Identity is the value alone, so two options with the same value but different names share an
     * id and still are not equal.
     */
    public final String getId() {
        return this.value;
    }

    public final int hashCode() {
        // Hash is value.hashCode() + name.hashCode() * 31, matching the two fields that equals
        // checks.
        return this.value.hashCode() + (this.name.hashCode() * 31);
    }

    public final String toString() {
        return MessageFormatter.concat("FilterOption(name=", this.name, ", value=", this.value, ")");
    }

    public final int describeContents() {
        return 0;
    }

    /**
     * Both strings are written in constructor order, so the creator must read the name first and
     * the value second.
     */
    public final void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.name);
        parcel.writeString(this.value);
    }
}
