/*
 * Gives a minimal channel description, with a required id and name and an optional logo URL and
 * catch-up period, and makes it Parcelable. Equality, hashing, text form and the parcel layout all
 * cover these four fields in the same order.
 */
package by.a1.common.cleanarchitecture.domain.model.content.events;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.cleanarchitecture.domain.model.period.PeriodItem;

import kotlin.jvm.internal.Intrinsics;
import unnamed.DataClassHelpers;
import unnamed.EventItemParcelCreators;

public final class ShortEventChannel implements Parcelable {
    public static final Parcelable.Creator<ShortEventChannel> CREATOR = new EventItemParcelCreators(20);
    public final PeriodItem catchupPeriod;
    public final String id;
    public final String logoUrl;
    public final String name;

    /**
     * id and name are required; logoUrl and catchupPeriod may be null, and every method below
     * handles that case.
     */
    public ShortEventChannel(String id, String name, String logoUrl, PeriodItem catchupPeriod) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        this.id = id;
        this.name = name;
        this.logoUrl = logoUrl;
        this.catchupPeriod = catchupPeriod;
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
        if (!(obj instanceof ShortEventChannel)) {
            return false;
        }
        ShortEventChannel shortEventChannel = (ShortEventChannel) obj;
        if (!Intrinsics.areEqual(this.id, shortEventChannel.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, shortEventChannel.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.logoUrl, shortEventChannel.logoUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.catchupPeriod, shortEventChannel.catchupPeriod)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the fields in equals order using multiplier 31, with each null optional field
        // adding 0; with no logo and no period, the result is the id-and-name value times 31.
        int f = DataClassHelpers.hashWith(this.id.hashCode() * 31, 31, this.name);
        String logoUrl = this.logoUrl;
        int hashCode = (f + (logoUrl == null ? 0 : logoUrl.hashCode())) * 31;
        PeriodItem periodItem = this.catchupPeriod;
        return hashCode + (periodItem != null ? periodItem.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder builder = DataClassHelpers.newBuilder("ShortEventChannel(id=", this.id, ", name=", this.name, ", logoUrl=");
        builder.append(this.logoUrl);
        builder.append(", catchupPeriod=");
        builder.append(this.catchupPeriod);
        builder.append(")");
        return builder.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        // Parcel.writeString accepts a null logoUrl directly, so only the period needs a marker of
        // its own.
        parcel.writeString(this.logoUrl);
        PeriodItem periodItem = this.catchupPeriod;
        // The layout ends with 0 for a missing period, or 1 followed by the period's own data, so
        // a reader checks the marker before reading a period.
        if (periodItem == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        periodItem.writeToParcel(parcel, i);
    }
}
