/*
 * Holds one answer choice for a survey popup as an id and a title. Equality covers both fields,
 * and the parcel form is two strings. Survey writes these fields directly into its own parcel, so
 * this layout is also part of the survey's layout.
 */
package by.a1.common.cleanarchitecture.domain.model.popup;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;
import unnamed.CreatorFactory;
import unnamed.MessageFormatter;

public final class PopupActionOptionItem implements Parcelable, Serializable {
    public static final Parcelable.Creator<PopupActionOptionItem> CREATOR = new CreatorFactory(22);
    public final String id;
    public final String title;

    public PopupActionOptionItem(String id, String title) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(title, "title");
        this.id = id;
        this.title = title;
    }

    public final int hashCode() {
        // For id "a" (hash 97) and title "b" (hash 98), this gives 97 * 31 + 98 = 3105. Equal ids
        // and titles always hash alike.
        return this.title.hashCode() + (this.id.hashCode() * 31);
    }

    public final String toString() {
        return MessageFormatter.concat("PopupActionOptionItem(id=", this.id, ", title=", this.title, ")");
    }

    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        // Id goes before title, the reverse of Confirm, and any reader of a survey parcel must
        // follow this order.
        parcel.writeString(this.id);
        parcel.writeString(this.title);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PopupActionOptionItem)) {
            return false;
        }
        PopupActionOptionItem popupActionOptionItem = (PopupActionOptionItem) obj;
        if (!Intrinsics.areEqual(this.id, popupActionOptionItem.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, popupActionOptionItem.title)) {
            return false;
        }
        return true;
    }
}
