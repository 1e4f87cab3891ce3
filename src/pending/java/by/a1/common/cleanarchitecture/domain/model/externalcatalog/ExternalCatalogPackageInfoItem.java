/*
 * Pairs two required package identifiers, one for smartphones and one for TV as the field names
 * say, into an immutable Parcelable value that ExternalCatalogItem nests. writeToParcel writes
 * smartphonePackageId then tvPackageId, and CREATOR reads them back in that order with no marker.
 * equals and hashCode use both fields.
 */
package by.a1.common.cleanarchitecture.domain.model.externalcatalog;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import unnamed.MessageFormatter;

public final class ExternalCatalogPackageInfoItem implements Parcelable {
    public static final Parcelable.Creator<ExternalCatalogPackageInfoItem> CREATOR =
            new Parcelable.Creator<ExternalCatalogPackageInfoItem>() {

                @Override
                public ExternalCatalogPackageInfoItem createFromParcel(Parcel parcel) {
                    String smartphonePackageId = parcel.readString();
                    String tvPackageId = parcel.readString();
                    return new ExternalCatalogPackageInfoItem(smartphonePackageId, tvPackageId);
                }

                @Override
                public ExternalCatalogPackageInfoItem[] newArray(int size) {
                    return new ExternalCatalogPackageInfoItem[size];
                }
            };

    public final String smartphonePackageId;
    public final String tvPackageId;

    public ExternalCatalogPackageInfoItem(String smartphonePackageId, String tvPackageId) {
        // hashCode calls hashCode on both ids with no null branch, so both are expected to be
        // non-null from here on.
        Intrinsics.checkNotNullParameter(smartphonePackageId, "smartphonePackageId");
        Intrinsics.checkNotNullParameter(tvPackageId, "tvPackageId");
        this.smartphonePackageId = smartphonePackageId;
        this.tvPackageId = tvPackageId;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ExternalCatalogPackageInfoItem)) {
            return false;
        }
        ExternalCatalogPackageInfoItem item = (ExternalCatalogPackageInfoItem) other;
        if (!Intrinsics.areEqual(smartphonePackageId, item.smartphonePackageId)) {
            return false;
        }
        if (!Intrinsics.areEqual(tvPackageId, item.tvPackageId)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = smartphonePackageId.hashCode() * 31;
        // The smartphone id is weighted by 31: with both ids "a" (String hash 97) the result is 97
        // * 31 + 97 = 3104, and swapping two different ids changes the result.
        return tvPackageId.hashCode() + result;
    }

    @Override
    public final String toString() {
        return MessageFormatter.concat("ExternalCatalogPackageInfoItem(smartphonePackageId=", smartphonePackageId,
                ", tvPackageId=", tvPackageId, ")");
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeString(smartphonePackageId);
        // CREATOR expects exactly these two strings in this order and nothing more, since
        // ExternalCatalogItem's reader calls it inline after its presence marker.
        dest.writeString(tvPackageId);
    }
}
