/*
 * Carries the HTML text blocks for a featured product's description, identified by id and name,
 * with an optional footer item. id and name are passed to checkNotNull and used without a check in
 * hashCode. The three HTML strings and footer may be null and are null-guarded throughout.
 * writeToParcel writes five strings followed by a presence flag for the footer, and CREATOR has to
 * read them back field for field.
 */
package by.a1.common.cleanarchitecture.domain.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import unnamed.DataClassHelpers;
import unnamed.FeaturedItemParcelCreator;
import by.a1.common.features.difflist.WithId;

public final class FeaturedProductDescriptionItem implements WithId, Parcelable {
    public static final Parcelable.Creator<FeaturedProductDescriptionItem> CREATOR = new FeaturedItemParcelCreator(10);

    public final String id;

    public final String name;

    public final String headerHtml;

    public final String descriptionHtml;

    public final String fullDescriptionHtml;

    public final FeaturedProductFooterItem footer;

    public FeaturedProductDescriptionItem(String id, String name, String headerHtml, String descriptionHtml, String fullDescriptionHtml, FeaturedProductFooterItem footer) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        this.id = id;
        this.name = name;
        this.headerHtml = headerHtml;
        this.descriptionHtml = descriptionHtml;
        this.fullDescriptionHtml = fullDescriptionHtml;
        this.footer = footer;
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
        if (!(obj instanceof FeaturedProductDescriptionItem)) {
            return false;
        }
        FeaturedProductDescriptionItem featuredProductDescriptionItem = (FeaturedProductDescriptionItem) obj;
        return Intrinsics.areEqual(this.id, featuredProductDescriptionItem.id) && Intrinsics.areEqual(this.name, featuredProductDescriptionItem.name) && Intrinsics.areEqual(this.headerHtml, featuredProductDescriptionItem.headerHtml) && Intrinsics.areEqual(this.descriptionHtml, featuredProductDescriptionItem.descriptionHtml) && Intrinsics.areEqual(this.fullDescriptionHtml, featuredProductDescriptionItem.fullDescriptionHtml) && Intrinsics.areEqual(this.footer, featuredProductDescriptionItem.footer);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // The id and name hashes are combined by hashWith. Each following nullable field then adds
        // its hash, or 0 when null, and the total is multiplied by 31 before the next one is
        // added.
        int result = DataClassHelpers.hashWith(this.id.hashCode() * 31, 31, this.name);
        String headerHtml = this.headerHtml;
        int withHeader = (result + (headerHtml == null ? 0 : headerHtml.hashCode())) * 31;
        String descriptionHtml = this.descriptionHtml;
        int withDescription = (withHeader + (descriptionHtml == null ? 0 : descriptionHtml.hashCode())) * 31;
        String fullDescriptionHtml = this.fullDescriptionHtml;
        int withFullDescription = (withDescription + (fullDescriptionHtml == null ? 0 : fullDescriptionHtml.hashCode())) * 31;
        FeaturedProductFooterItem footer = this.footer;
        // footer is the last term, so it is added without a further multiplication. A null footer
        // adds 0.
        return withFullDescription + (footer != null ? footer.hashCode() : 0);
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder builder = DataClassHelpers.startBuilder("FeaturedProductDescriptionItem(id=", this.id, ", name=", this.name, ", headerHtml=");
        builder.append(this.headerHtml);
        builder.append(", descriptionHtml=");
        builder.append(this.descriptionHtml);
        builder.append(", fullDescriptionHtml=");
        builder.append(this.fullDescriptionHtml);
        builder.append(", footer=");
        builder.append(this.footer);
        builder.append(")");
        return builder.toString();
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        // This write order is the wire format: id, name, headerHtml, descriptionHtml,
        // fullDescriptionHtml, footer. Swapping two writeString calls would swap those fields on
        // the reading side without any error, since all of them are strings.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.headerHtml);
        dest.writeString(this.descriptionHtml);
        dest.writeString(this.fullDescriptionHtml);
        FeaturedProductFooterItem footer = this.footer;
        // The footer is optional, so a 0 or 1 marker is written first. After 1, the footer's id
        // and textHtml strings follow; after 0, nothing follows. For example, a null footer ends
        // the record with int 0 after the five strings.
        if (footer == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            footer.writeToParcel(dest, flags);
        }
    }
}
