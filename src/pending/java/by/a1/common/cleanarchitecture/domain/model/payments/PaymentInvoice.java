/*
 * Parcelable, identifiable wrapper around a single required invoice id. Equality, hashing and the
 * parcel form all depend on that id alone. Two invoices with the same id are therefore
 * interchangeable as map keys or set members.
 */
package by.a1.common.cleanarchitecture.domain.model.payments;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import by.a1.common.features.difflist.WithId;
import unnamed.ModelParcelCreator;
import unnamed.StringConcat;

public final class PaymentInvoice implements Parcelable, WithId {

    public static final Parcelable.Creator<PaymentInvoice> CREATOR = new ModelParcelCreator(9);

    public final String id;

    public PaymentInvoice(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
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
        // Identity short-circuits first. Otherwise only another PaymentInvoice with an equal id
        // matches, and a null argument fails the instanceof test.
        return (obj instanceof PaymentInvoice) && Intrinsics.areEqual(this.id, ((PaymentInvoice) obj).id);
    }

    @Override
    public final String getId() {
        return this.id;
    }

    @Override
    public final int hashCode() {
        return this.id.hashCode();
    }

    public final String toString() {
        return StringConcat.concat("PaymentInvoice(id=", this.id, ")");
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.id);
    }
}
