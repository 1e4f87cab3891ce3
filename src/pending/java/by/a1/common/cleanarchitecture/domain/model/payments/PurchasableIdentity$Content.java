/*
 * Wraps a ContentIdentity so it can be passed as a PurchasableIdentity. The id, equality, hash and
 * parcel form all come from the wrapped identity, so two wrappers around equal identities are
 * equal and hash alike.
 */
package by.a1.common.cleanarchitecture.domain.model.payments;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.cleanarchitecture.domain.model.content.base.ContentIdentity;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ContentCreatorFactory;
import unnamed.PurchasableIdentity;

public final class PurchasableIdentity$Content extends PurchasableIdentity implements Parcelable {
    public static final Parcelable.Creator<PurchasableIdentity$Content> CREATOR = new ContentCreatorFactory(4);
    public final ContentIdentity contentIdentity;

    public PurchasableIdentity$Content(ContentIdentity contentIdentity) {
        // The identity is the only state, and every method below reads it.
        Intrinsics.checkNotNullParameter(contentIdentity, "contentIdentity");
        this.contentIdentity = contentIdentity;
    }

    @Override // unnamed.PurchasableIdentity
    public final String getId() {
        return contentIdentity.id;
    }

    /**
     * Delegates to the wrapped identity so the hash stays consistent with equals, which compares
     * only that field.
     */
    public final int hashCode() {
        return contentIdentity.hashCode();
    }

    public final String toString() {
        return "Content(contentIdentity=" + contentIdentity + ")";
    }

    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        // No marker or flag goes before the identity, so a reader must rebuild the ContentIdentity
        // straight from the first bytes.
        contentIdentity.writeToParcel(parcel, flags);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PurchasableIdentity$Content)) {
            return false;
        }
        PurchasableIdentity$Content purchasableIdentity$Content = (PurchasableIdentity$Content) obj;
        if (!Intrinsics.areEqual(this.contentIdentity, purchasableIdentity$Content.contentIdentity)) {
            return false;
        }
        return true;
    }
}
