/*
 * Immutable value that holds a promo's type and id, a duration given as a number plus a unit
 * string, and a percentage. It supports value equality and can be flattened into a Parcel to pass
 * between Android components. The three reference fields are required at construction, so the
 * later methods dereference them without null checks.
 */
package by.a1.common.cleanarchitecture.domain.model.promo.info;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import unnamed.BuilderUtils;
import unnamed.ObjectUtils;
import unnamed.ParcelCreator;
import unnamed.PromoType;

public final class PromoInfoItem implements Parcelable {
    /**
     * The creator that rebuilds instances must read the same five values in the order
     * writeToParcel writes them: the type name, id, durationValue, durationUnit, then percents.
     */
    public static final Parcelable.Creator<PromoInfoItem> CREATOR = new ParcelCreator(3);
    public final PromoType type;
    public final String id;
    public final int durationValue;
    public final String durationUnit;
    public final int percents;

    public PromoInfoItem(PromoType type, String id, int durationValue, String durationUnit, int percents) {
        // Rejecting null here is what lets hashCode call type.hashCode() and writeToParcel call
        // type.name() without a guard.
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(durationUnit, "durationUnit");
        this.type = type;
        this.id = id;
        this.durationValue = durationValue;
        this.durationUnit = durationUnit;
        this.percents = percents;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PromoInfoItem)) {
            return false;
        }
        PromoInfoItem promoInfoItem = (PromoInfoItem) obj;
        return this.type == promoInfoItem.type && Intrinsics.areEqual(this.id, promoInfoItem.id) && this.durationValue == promoInfoItem.durationValue && Intrinsics.areEqual(this.durationUnit, promoInfoItem.durationUnit) && this.percents == promoInfoItem.percents;
    }

    public final int hashCode() {
        // Folds the fields in declaration order, multiplying by 31 between each, so two items that
        // are equal under equals get the same hash.
        return ObjectUtils.combineHash((ObjectUtils.combineHash(this.type.hashCode() * 31, 31, this.id) + this.durationValue) * 31, 31, this.durationUnit) + this.percents;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("PromoInfoItem(type=");
        sb.append(this.type);
        sb.append(", id=");
        sb.append(this.id);
        sb.append(", durationValue=");
        sb.append(this.durationValue);
        sb.append(", durationUnit=");
        sb.append(this.durationUnit);
        sb.append(", percents=");
        return BuilderUtils.appendIntAndBuild(this.percents, ")", sb);
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        // The type is stored as its name() string, so a reader has to look it up by name, and
        // renaming a PromoType constant makes older parcels unreadable.
        parcel.writeString(this.type.name());
        parcel.writeString(this.id);
        parcel.writeInt(this.durationValue);
        parcel.writeString(this.durationUnit);
        parcel.writeInt(this.percents);
    }
}
