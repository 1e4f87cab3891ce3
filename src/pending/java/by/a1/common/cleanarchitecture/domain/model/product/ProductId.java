/*
 * Wraps a required id string so it can travel through a Parcel and be used wherever an
 * WithId is expected. Two ProductIds are equal exactly when their id strings are equal.
 */
package by.a1.common.cleanarchitecture.domain.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import by.a1.common.features.difflist.WithId;
import unnamed.ProductParcelCreator;
import unnamed.ToStringHelpers;

public final class ProductId implements WithId, Parcelable {
    public static final Parcelable.Creator<ProductId> CREATOR = new ProductParcelCreator(25);

    public final String id;

    public ProductId(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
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
        return (obj instanceof ProductId) && Intrinsics.areEqual(this.id, ((ProductId) obj).id);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Returns the id string's hash directly, so a ProductId and its raw id string hash alike.
        // equals still rejects a plain String.
        return this.id.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        return ToStringHelpers.wrapValue("ProductId(id=", this.id, ")");
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        // The whole object is a single string in the Parcel, so one readString is enough to
        // rebuild it.
        dest.writeString(this.id);
    }
}
