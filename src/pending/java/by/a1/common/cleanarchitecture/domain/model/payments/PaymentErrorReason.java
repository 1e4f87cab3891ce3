/*
 * Parcelable value pairing a PaymentErrorReasonType with a required message string. Equality
 * compares the type with == and the message by value. hashCode uses the same two fields, so equal
 * reasons hash alike.
 */
package by.a1.common.cleanarchitecture.domain.model.payments;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ModelParcelCreator;

public final class PaymentErrorReason implements Parcelable {

    public static final Parcelable.Creator<PaymentErrorReason> CREATOR = new ModelParcelCreator(7);

    public final PaymentErrorReasonType type;
    public final String message;

    public PaymentErrorReason(PaymentErrorReasonType type, String message) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(message, "message");
        this.type = type;
        this.message = message;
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
        if (!(obj instanceof PaymentErrorReason)) {
            return false;
        }
        PaymentErrorReason paymentErrorReason = (PaymentErrorReason) obj;
        return this.type == paymentErrorReason.type && Intrinsics.areEqual(this.message, paymentErrorReason.message);
    }

    @Override
    public final int hashCode() {
        // Computed as the type hash times 31 plus the message hash; neither can be null because
        // the constructor checks both.
        return this.message.hashCode() + (this.type.hashCode() * 31);
    }

    public final String toString() {
        return "PaymentErrorReason(type=" + this.type + ", message=" + this.message + ")";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        // Here the typed field is written first, through its own writeToParcel, and the message
        // follows. Any reader has to consume the parcel in that order.
        this.type.writeToParcel(parcel, flags);
        parcel.writeString(this.message);
    }
}
