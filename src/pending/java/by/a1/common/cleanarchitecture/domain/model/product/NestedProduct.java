/*
 * Pairs a required id with a required ContentItemWithName and exposes the id through Identifiable.
 * Equality and hashing cover both fields.
 */
package by.a1.common.cleanarchitecture.domain.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.cleanarchitecture.domain.model.content.base.ContentItemWithName;

import kotlin.jvm.internal.Intrinsics;
import by.a1.common.features.difflist.WithId;
import unnamed.ProductParcelCreator;

public final class NestedProduct implements Parcelable, WithId {
    public static final Parcelable.Creator<NestedProduct> CREATOR = new ProductParcelCreator(1);

    public final String id;

    public final ContentItemWithName product;

    public NestedProduct(String id, ContentItemWithName product) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(product, "product");
        this.id = id;
        this.product = product;
    }

    @Override // unnamed.Identifiable
    public final String getId() {
        return this.id;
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
        if (!(obj instanceof NestedProduct)) {
            return false;
        }
        NestedProduct nestedProduct = (NestedProduct) obj;
        return Intrinsics.areEqual(this.id, nestedProduct.id) && Intrinsics.areEqual(this.product, nestedProduct.product);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // For example, an id hashing to 3 and a product hashing to 10 gives 10 + 3*31 = 103.
        return this.product.hashCode() + (this.id.hashCode() * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "NestedProduct(id=" + this.id + ", product=" + this.product + ")";
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeString(this.id);
        // The product writes its own fields directly after the id, with no class name in front of
        // them as writeParcelable would add. The stream therefore records no type information for
        // it.
        this.product.writeToParcel(dest, flags);
    }
}
