/*
 * Wraps a single required feature name, the element type of the banner's features list. Equality,
 * hash and parcel form all come down to that one string.
 */
package by.a1.common.cleanarchitecture.domain.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ProductParcelCreator;
import unnamed.ToStringHelpers;

public final class ProductFeature implements Parcelable {
    public static final Parcelable.Creator<ProductFeature> CREATOR = new ProductParcelCreator(24);

    public final String name;

    public ProductFeature(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof ProductFeature) && Intrinsics.areEqual(this.name, ((ProductFeature) obj).name);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Using the name's hash directly keeps hashCode consistent with equals, which compares
        // only name.
        return this.name.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        return ToStringHelpers.wrapValue("ProductFeature(name=", this.name, ")");
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        // A feature parcels as one string, so a banner's feature list is a count followed by that
        // many strings.
        dest.writeString(this.name);
    }
}
