/*
 * Describes a popup: a required title and body, an optional second title and image, and a list of
 * action buttons. The empty constructor builds a blank popup with empty strings and no image.
 * Equality, hashing and the parcel form cover all five fields, and each of them handles the
 * nullable ones explicitly.
 */
package by.a1.common.cleanarchitecture.domain.model.popup;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.cleanarchitecture.domain.model.image.NewImage;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import unnamed.CreatorFactory;
import unnamed.ListFormatter;
import unnamed.StringHelper;
import java.util.Collections;

public final class PopupItem implements Serializable, Parcelable {
    public static final Parcelable.Creator<PopupItem> CREATOR = new CreatorFactory(23);
    public final List<PopupActionItem> actions;
    public final String body;
    public final NewImage image;
    public final String secondTitle;
    public final String title;

    public PopupItem() {
        // Title and body become empty strings because they are checked for null, while secondTitle
        // and image are left null.
        this("", null, "", null, Collections.emptyList());
    }

    public PopupItem(String title, String secondTitle, String body, NewImage image, List<PopupActionItem> actions) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(body, "body");
        this.title = title;
        this.secondTitle = secondTitle;
        this.body = body;
        this.image = image;
        // Actions is stored without a null check, yet hashCode and writeToParcel call methods on
        // it, so a list is required.
        this.actions = actions;
    }

    public final int hashCode() {
        int hashCode = this.title.hashCode() * 31;
        String str = this.secondTitle;
        // A null secondTitle or image contributes 0, so a popup without them still hashes. Each
        // step multiplies by 31 before adding the next field.
        int combineHash = StringHelper.combineHash((hashCode + (str == null ? 0 : str.hashCode())) * 31, 31, this.body);
        NewImage newImage = this.image;
        int withImage = (combineHash + (newImage != null ? newImage.hashCode() : 0)) * 31;
        return this.actions.hashCode() + withImage;
    }

    public final String toString() {
        return ListFormatter.appendList(StringHelper.startBuilder("PopupItem(title=", this.title, ", secondTitle=", this.secondTitle, ", body=").append(this.body).append(", image=").append(this.image).append(", actions="), this.actions, ")");
    }

    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.title);
        parcel.writeString(this.secondTitle);
        parcel.writeString(this.body);
        NewImage newImage = this.image;
        // A flag of 0 or 1 comes before the image so the reader knows whether image fields follow.
        // A null image writes only the 0.
        if (newImage == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            newImage.writeToParcel(parcel, flags);
        }
        List<PopupActionItem> list = this.actions;
        parcel.writeInt(list.size());
        Iterator<PopupActionItem> it = list.iterator();
        while (it.hasNext()) {
            // writeParcelable records each action's class along with its fields. This lets the
            // reader rebuild Confirm, Survey or Deeplink from a list typed as the abstract base.
            parcel.writeParcelable(it.next(), flags);
        }
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PopupItem)) {
            return false;
        }
        PopupItem popupItem = (PopupItem) obj;
        if (!Intrinsics.areEqual(this.title, popupItem.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.secondTitle, popupItem.secondTitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.body, popupItem.body)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.image, popupItem.image)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.actions, popupItem.actions)) {
            return false;
        }
        return true;
    }
}
