/*
 * Closed set of payment states: singleton Idle and Purchased markers, Pending tied to a plan id,
 * and Error carrying a reason type and an optional message. Each state is Parcelable with its own
 * creator and Serializable through the base class. The singletons compare by type rather than
 * identity, while Pending and Error compare by their fields. Error is the only state whose message
 * may be null, and both its hashCode and its parcel form handle that case.
 */
package by.a1.common.cleanarchitecture.domain.model.payments;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;
import unnamed.StringConcat;

public abstract class PaymentStatus implements Parcelable, Serializable {

    public static final class Error extends PaymentStatus {

        public static final Parcelable.Creator<Error> CREATOR = new ErrorCreator();

        public final PaymentErrorReasonType reason;
        public final String message;

        /**
         * Defaults to an UNKNOWN reason with no message, so errors built this way hold a null
         * message.
         */
        public Error() {
            this(PaymentErrorReasonType.UNKNOWN, null);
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
            if (!(obj instanceof Error)) {
                return false;
            }
            Error error = (Error) obj;
            return this.reason == error.reason && Intrinsics.areEqual(this.message, error.message);
        }

        @Override
        public final int hashCode() {
            int hashCode = this.reason.hashCode() * 31;
            String message = this.message;
            // A null message contributes 0. For example, new Error() hashes to the UNKNOWN
            // reason's hash times 31.
            return hashCode + (message == null ? 0 : message.hashCode());
        }

        public final String toString() {
            return "Error(reason=" + this.reason + ", message=" + this.message + ")";
        }

        @Override
        public final void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "dest");
            this.reason.writeToParcel(parcel, flags);
            // Parcel.writeString accepts null, so a missing message is written after the reason's
            // own parcel data without a separate presence flag.
            parcel.writeString(this.message);
        }

        /**
         * Only the reason is null-checked, which leaves the message nullable.
         */
        public Error(PaymentErrorReasonType reason, String message) {
            super(0);
            Intrinsics.checkNotNullParameter(reason, "reason");
            this.reason = reason;
            this.message = message;
        }
    }

    /**
     * Singleton state whose private constructor means INSTANCE is the only Idle created in this
     * code.
     */
    public static final class Idle extends PaymentStatus {

        public static final Idle INSTANCE = new Idle();

        public static final Parcelable.Creator<Idle> CREATOR = new IdleCreator();

        private Idle() {
            super(0);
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
            // Uses instanceof rather than identity, so any Idle equals INSTANCE, including one
            // rebuilt by Java deserialization.
            return obj instanceof Idle;
        }

        @Override
        public final int hashCode() {
            return 1439598922;
        }

        public final String toString() {
            return "Idle";
        }

        @Override
        public final void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "dest");
            // Idle has no fields, so a single int is all that goes into the parcel.
            parcel.writeInt(1);
        }
    }

    public static final class Pending extends PaymentStatus {

        public static final Parcelable.Creator<Pending> CREATOR = new PendingCreator();

        public final String planId;

        /**
         * planId is required, and it is the only basis for equality, hashing and the parcel form.
         */
        public Pending(String planId) {
            super(0);
            Intrinsics.checkNotNullParameter(planId, "planId");
            this.planId = planId;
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
            return (obj instanceof Pending) && Intrinsics.areEqual(this.planId, ((Pending) obj).planId);
        }

        @Override
        public final int hashCode() {
            return this.planId.hashCode();
        }

        public final String toString() {
            return StringConcat.concat("Pending(planId=", this.planId, ")");
        }

        @Override
        public final void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "dest");
            parcel.writeString(this.planId);
        }
    }

    /**
     * Follows the same singleton pattern as Idle: a private constructor, a constant hashCode and
     * instanceof-based equality.
     */
    public static final class Purchased extends PaymentStatus {

        public static final Purchased INSTANCE = new Purchased();

        public static final Parcelable.Creator<Purchased> CREATOR = new PurchasedCreator();

        private Purchased() {
            super(0);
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
            return obj instanceof Purchased;
        }

        @Override
        public final int hashCode() {
            return -1797534771;
        }

        public final String toString() {
            return "Purchased";
        }

        @Override
        public final void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "dest");
            parcel.writeInt(1);
        }
    }

    private PaymentStatus() {
    }

    /**
     * Chains to the private constructor; the int is never read, and every state passes 0.
     */
    public PaymentStatus(int i) {
        this();
    }
}
