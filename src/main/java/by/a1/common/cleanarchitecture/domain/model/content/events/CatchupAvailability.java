/*
 * Pairs a catch-up availability flag with an optional period and makes the pair Parcelable.
 * Equality, hashing and the parcel layout all cover exactly these two fields.
 */
package by.a1.common.cleanarchitecture.domain.model.content.events;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.cleanarchitecture.domain.model.period.PeriodItem;

import kotlin.jvm.internal.Intrinsics;

public final class CatchupAvailability implements Parcelable {
    public static final Parcelable.Creator<CatchupAvailability> CREATOR = new Parcelable.Creator<CatchupAvailability>() {
        @Override
        public CatchupAvailability createFromParcel(Parcel parcel) {
            return new CatchupAvailability(parcel.readInt() != 0,
                    parcel.readInt() == 0 ? null : PeriodItem.CREATOR.createFromParcel(parcel));
        }

        @Override
        public CatchupAvailability[] newArray(int size) {
            return new CatchupAvailability[size];
        }
    };
    public final boolean available;
    public final PeriodItem period;

    public CatchupAvailability(boolean available, PeriodItem period) {
        this.available = available;
        this.period = period;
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
        if (!(obj instanceof CatchupAvailability)) {
            return false;
        }
        CatchupAvailability catchupAvailability = (CatchupAvailability) obj;
        if (this.available != catchupAvailability.available) {
            return false;
        }
        if (!Intrinsics.areEqual(this.period, catchupAvailability.period)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The flag contributes Boolean's standard hash, 1231 or 1237, before the period is added;
        // for example, available with no period gives 1231 * 31 + 0 = 38161.
        int i = (this.available ? 1231 : 1237) * 31;
        PeriodItem period = this.period;
        return i + (period == null ? 0 : period.hashCode());
    }

    @Override
    public final String toString() {
        return "CatchupAvailability(available=" + this.available + ", period=" + this.period + ")";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeInt(this.available ? 1 : 0);
        PeriodItem period = this.period;
        // An int marker records whether a period follows: 0 and nothing more when it is null,
        // otherwise 1 and then the period's own parcel data, so the reader knows whether to read a
        // period.
        if (period == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        period.writeToParcel(parcel, flags);
    }
}
