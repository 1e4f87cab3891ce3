/*
 * Parcelable value that pairs a purchase status and a purchase object with an optional rent plan.
 * equals and hashCode cover all three fields. writeToParcel emits the status, then the object,
 * then the rent plan behind a presence flag.
 */
package by.a1.common.cleanarchitecture.domain.model.content.accessability;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import unnamed.IndexedCreator;

public final class ContentAccessReason implements Parcelable {

    /**
     * Restores instances from the parcel layout that writeToParcel produces.
     */
    public static final Parcelable.Creator<ContentAccessReason> CREATOR = new IndexedCreator(17);
    public final ContentAccessPurchaseStatus status;
    public final ContentAccessPurchaseObject purchaseObject;
    public final ContentAccessReasonRentPlan rentPlan;

    /**
     * status and purchaseObject go through checkParameter, while the rent plan may be null.
     */
    public ContentAccessReason(ContentAccessPurchaseStatus status, ContentAccessPurchaseObject purchaseObject, ContentAccessReasonRentPlan contentAccessReasonRentPlan) {
        Intrinsics.checkNotNullParameter(status, "status");
        Intrinsics.checkNotNullParameter(purchaseObject, "purchaseObject");
        this.status = status;
        this.purchaseObject = purchaseObject;
        this.rentPlan = contentAccessReasonRentPlan;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ContentAccessReason)) {
            return false;
        }
        ContentAccessReason that = (ContentAccessReason)obj;
        // status and purchaseObject are compared with !=, that is by reference, while rentPlan is
        // compared through areEqual.
        if (this.status != that.status) {
            return false;
        }
        if (this.purchaseObject != that.purchaseObject) {
            return false;
        }
        if (!Intrinsics.areEqual(this.rentPlan, that.rentPlan)) {
            return false;
        }
        return true;
    }


    @Override
    public final int hashCode() {
        // For example, status hash 1, purchaseObject hash 2 and no rent plan give 1 * 31 = 31,
        // then (2 + 31) * 31 = 1023, plus 0, for 1023.
        int hashCode = this.status.hashCode() * 31;

        hashCode = (this.purchaseObject.hashCode() + hashCode) * 31;
        ContentAccessReasonRentPlan contentAccessReasonRentPlan = this.rentPlan;
        hashCode += contentAccessReasonRentPlan == null ? 0 : contentAccessReasonRentPlan.hashCode();
        return hashCode;
    }

    @Override
    public final String toString() {
        return "ContentAccessReason(status=" + this.status + ", purchaseObject=" + this.purchaseObject + ", rentPlan=" + this.rentPlan + ")";
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        this.status.writeToParcel(dest, flags);
        this.purchaseObject.writeToParcel(dest, flags);
        ContentAccessReasonRentPlan contentAccessReasonRentPlan = this.rentPlan;
        // A null rent plan writes only 0; otherwise 1 is followed by the plan's own fields, so a
        // reader must check the flag before reading further.
        if (contentAccessReasonRentPlan == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            contentAccessReasonRentPlan.writeToParcel(dest, flags);
        }
    }
}
