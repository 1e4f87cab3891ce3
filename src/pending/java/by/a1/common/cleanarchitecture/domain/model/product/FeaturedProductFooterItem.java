/*
 * Holds one HTML footer text together with its id, and both strings must be non-null. It parcels
 * as exactly two strings, id then textHtml. FeaturedProductDescriptionItem embeds it in that same
 * form after its presence marker.
 */
package by.a1.common.cleanarchitecture.domain.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import unnamed.FeaturedItemParcelCreator;
import by.a1.common.features.difflist.WithId;
import unnamed.ToStringSupport;

public final class FeaturedProductFooterItem implements WithId, Parcelable {
    public static final Parcelable.Creator<FeaturedProductFooterItem> CREATOR = new FeaturedItemParcelCreator(11);

    public final String id;

    public final String textHtml;

    public FeaturedProductFooterItem(String id, String textHtml) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(textHtml, "textHtml");
        this.id = id;
        this.textHtml = textHtml;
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
        if (!(obj instanceof FeaturedProductFooterItem)) {
            return false;
        }
        FeaturedProductFooterItem featuredProductFooterItem = (FeaturedProductFooterItem) obj;
        return Intrinsics.areEqual(this.id, featuredProductFooterItem.id) && Intrinsics.areEqual(this.textHtml, featuredProductFooterItem.textHtml);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // For example, with id hashing to 2 and textHtml hashing to 5, the result is 5 + 2*31 =
        // 67. A matching id alone is not enough for equality, since equals also compares textHtml.
        return this.textHtml.hashCode() + (this.id.hashCode() * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        return ToStringSupport.joinPair("FeaturedProductFooterItem(id=", this.id, ", textHtml=", this.textHtml, ")");
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        // id must be written before textHtml so the reader assigns the two strings to the right
        // fields.
        dest.writeString(this.id);
        dest.writeString(this.textHtml);
    }
}
