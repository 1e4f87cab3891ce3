/*
 * Represents an entry of an external catalog: a required id and name, an optional image URL and an
 * optional ExternalCatalogPackageInfoItem, as an immutable Parcelable. writeToParcel emits the
 * three strings and then a presence int with the package info inline; CREATOR reads them back in
 * the same order and passes them to the constructor. Only id and imageUrl have getters, while name
 * and packageInfo are reached through the public final fields. equals compares all four fields and
 * hashCode folds them in the same order.
 */
package by.a1.common.cleanarchitecture.domain.model.externalcatalog;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import unnamed.DataClassSupport;

public final class ExternalCatalogItem implements Parcelable {
    public static final Parcelable.Creator<ExternalCatalogItem> CREATOR = new Parcelable.Creator<ExternalCatalogItem>() {

        @Override
        public ExternalCatalogItem createFromParcel(Parcel parcel) {
            String id = parcel.readString();
            String name = parcel.readString();
            String imageUrl = parcel.readString();
            // A zero int yields null package info; otherwise
            // ExternalCatalogPackageInfoItem.CREATOR consumes its two strings from the current
            // position.
            ExternalCatalogPackageInfoItem packageInfo = parcel.readInt() == 0
                    ? null
                    : ExternalCatalogPackageInfoItem.CREATOR.createFromParcel(parcel);
            return new ExternalCatalogItem(id, name, imageUrl, packageInfo);
        }

        @Override
        public ExternalCatalogItem[] newArray(int size) {
            return new ExternalCatalogItem[size];
        }
    };

    public final String id;
    public final String name;
    public final String imageUrl;
    public final ExternalCatalogPackageInfoItem packageInfo;

    public ExternalCatalogItem(String id, String name, String imageUrl, ExternalCatalogPackageInfoItem packageInfo) {
        // imageUrl and packageInfo are not checked and may be null.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.packageInfo = packageInfo;
    }

    public final String getId() {
        return id;
    }

    public final String getImageUrl() {
        return imageUrl;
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
        if (!(other instanceof ExternalCatalogItem)) {
            return false;
        }
        ExternalCatalogItem item = (ExternalCatalogItem) other;
        if (!Intrinsics.areEqual(id, item.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(name, item.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(imageUrl, item.imageUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(packageInfo, item.packageInfo)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // id's hash times 31 is combined with name through accumulateHash; when imageUrl and
        // packageInfo are both null each adds 0, so the final value is just this result times 31.
        int result = DataClassSupport.accumulateHash(id.hashCode() * 31, 31, name);
        String imageUrl = this.imageUrl;
        int withImageUrl = (result + (imageUrl == null ? 0 : imageUrl.hashCode())) * 31;
        ExternalCatalogPackageInfoItem packageInfo = this.packageInfo;
        return withImageUrl + (packageInfo != null ? packageInfo.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // startBuilder receives the first labels and the two required strings; the nullable fields
        // are appended afterwards, where a null prints as "null".
        return DataClassSupport.startBuilder("ExternalCatalogItem(id=", id, ", name=", name, ", imageUrl=")
                .append(imageUrl).append(", packageInfo=")
                .append(packageInfo).append(")").toString();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(imageUrl);
        ExternalCatalogPackageInfoItem packageInfo = this.packageInfo;
        // A leading 0 marks missing package info, 1 marks package info that follows
        if (packageInfo == null) {
            dest.writeInt(0);
            return;
        }
        // Marker 1 is followed by the package info's own two strings in the same parcel.
        dest.writeInt(1);
        packageInfo.writeToParcel(dest, flags);
    }
}
