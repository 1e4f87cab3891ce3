/*
 * Bundles an optional title and description with the CardsScreenTypes variant that decides which
 * cards a single-collection screen shows, and parcels all three. Only pageType is required, while
 * the strings may be null and hashing handles them that way.
 */
package by.a1.common.cleanarchitecture.domain.model.content.collections;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ParcelCreator;
import unnamed.StringBuilders;

public final class SingleCollectionScreenData implements Parcelable {

    public static final Parcelable.Creator<SingleCollectionScreenData> CREATOR = new ParcelCreator(21);

    /**
     * Title of screen
     */
    public final String title;

    /**
     * Description of screen
     */
    public final String description;

    /**
     * Any CardsScreenTypes variant; its concrete class survives parcelling because writeToParcel
     * uses writeParcelable.
     */
    public final CardsScreenTypes pageType;

    public SingleCollectionScreenData(String title, String description, CardsScreenTypes cardsScreenTypes) {
        // Only pageType is checked, while title and description are stored as given and may be
        // null.
        Intrinsics.checkNotNullParameter(cardsScreenTypes, "pageType");
        this.title = title;
        this.description = description;
        this.pageType = cardsScreenTypes;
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
        if (!(obj instanceof SingleCollectionScreenData)) {
            return false;
        }
        SingleCollectionScreenData singleCollectionScreenData = (SingleCollectionScreenData) obj;
        if (!Intrinsics.areEqual(this.title, singleCollectionScreenData.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.description, singleCollectionScreenData.description)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.pageType, singleCollectionScreenData.pageType)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int titleHash;
        String titleText = this.title;
        int descriptionHash = 0;
        if (titleText == null) {
            titleHash = 0;
        } else {
            titleHash = titleText.hashCode();
        }
        // Null strings hash as 0; with both null the result reduces to (0*31 + 0)*31 +
        // pageType.hashCode(), which is just the page type's hash.
        int result = titleHash * 31;
        String descriptionText = this.description;
        if (descriptionText != null) {
            descriptionHash = descriptionText.hashCode();
        }
        return this.pageType.hashCode() + ((result + descriptionHash) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = StringBuilders.startWithTwoValues("SingleCollectionScreenData(title=", this.title,
                ", description=", this.description, ", pageType=");
        sb.append(this.pageType);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.title);
        parcel.writeString(this.description);
        // writeParcelable records the variant's class name before its fields, so reading back with
        // readParcelable needs a class loader that can find the nested CardsScreenTypes classes
        // and their creators.
        parcel.writeParcelable(this.pageType, i);
    }
}
