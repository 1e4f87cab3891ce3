/*
 * Parcelable rent plan made of an id, a type and two optional PeriodItem values,
 * availableForDuration and startWatchingInPeriod. equals and hashCode cover all four fields. The
 * parcel form is the id, then each period behind its own 0/1 flag, then the type.
 */
package by.a1.common.cleanarchitecture.domain.model.content.accessability;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.cleanarchitecture.domain.model.period.PeriodItem;

import kotlin.jvm.internal.Intrinsics;
import unnamed.IndexedCreator;

public final class ContentAccessReasonRentPlan implements Parcelable {

    /**
     * Reads back the sequence that writeToParcel writes.
     */
    public static final Parcelable.Creator<ContentAccessReasonRentPlan> CREATOR = new IndexedCreator(18);
    public final String id;
    public final PeriodItem availableForDuration;
    public final PeriodItem startWatchingInPeriod;
    public final String type;

    /**
     * periodItem becomes availableForDuration and periodItem2 becomes startWatchingInPeriod; only
     * id and type pass through checkParameter.
     */
    public ContentAccessReasonRentPlan(String id, PeriodItem periodItem, PeriodItem periodItem2, String type) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(type, "type");
        this.id = id;
        this.availableForDuration = periodItem;
        this.startWatchingInPeriod = periodItem2;
        this.type = type;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ContentAccessReasonRentPlan)) {
            return false;
        }
        ContentAccessReasonRentPlan that = (ContentAccessReasonRentPlan)obj;
        // Fields are compared in declaration order with areEqual, returning at the first mismatch.
        if (!Intrinsics.areEqual(this.id, that.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.availableForDuration, that.availableForDuration)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.startWatchingInPeriod, that.startWatchingInPeriod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.type, that.type)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // For example, id hash 1, both periods null and type hash 2 give 31, then 31 * 31 = 961,
        // then 961 * 31 = 29791, plus 2, for 29793.
        int iHashCode = this.id.hashCode() * 31;
        PeriodItem periodItem = this.availableForDuration;
        int iHashCode2 = (iHashCode + (periodItem == null ? 0 : periodItem.hashCode())) * 31;
        PeriodItem periodItem2 = this.startWatchingInPeriod;
        return this.type.hashCode() + ((iHashCode2 +(periodItem2 != null ? periodItem2.hashCode() : 0)) * 31);
    }

    @Override
    public final String toString() {
        return "ContentAccessReasonRentPlan(id=" + this.id + ", availableForDuration=" + this.availableForDuration + ", startWatchingInPeriod=" + this.startWatchingInPeriod + ", type=" + this.type + ")";
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeString(this.id);
        // Each period has its own flag. Both null writes id, 0, 0, type. Only the second set
        // writes id, 0, 1, its fields, type.
        PeriodItem periodItem = this.availableForDuration;
        if (periodItem == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            periodItem.writeToParcel(dest, flags);
        }
        PeriodItem periodItem2 = this.startWatchingInPeriod;
        if (periodItem2 == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            periodItem2.writeToParcel(dest, flags);
        }
        dest.writeString(this.type);
    }
}
