/*
 * Parcelable, identifiable pair of a string id and a PaymentStatusType. Both fields must be
 * non-null. Equality compares the id by value and the status with ==, so two validations match
 * only when they hold the same status object.
 */
package by.a1.common.cleanarchitecture.domain.model.payments;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import by.a1.common.features.difflist.WithId;
import unnamed.PaymentParcelCreator;

public final class InAppValidation implements Parcelable, WithId {

    public static final Parcelable.Creator<InAppValidation> CREATOR = new PaymentParcelCreator(15);

    public final String id;
    public final PaymentStatusType status;

    public InAppValidation(String id, PaymentStatusType status) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(status, "status");
        this.id = id;
        this.status = status;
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
        if (!(obj instanceof InAppValidation)) {
            return false;
        }
        InAppValidation inAppValidation = (InAppValidation) obj;
        return Intrinsics.areEqual(this.id, inAppValidation.id) && this.status == inAppValidation.status;
    }

    @Override
    public final String getId() {
        return this.id;
    }

    @Override
    public final int hashCode() {
        // Computed as the id hash times 31 plus the status hash, relying on the constructor's
        // non-null checks for both.
        return this.status.hashCode() + (this.id.hashCode() * 31);
    }

    public final String toString() {
        return "InAppValidation(id=" + this.id + ", status=" + this.status + ")";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.id);
        // The status writes itself into the same parcel after the id string. A reader must
        // therefore take the id first and then let the status type read its own part.
        this.status.writeToParcel(parcel, flags);
    }
}
