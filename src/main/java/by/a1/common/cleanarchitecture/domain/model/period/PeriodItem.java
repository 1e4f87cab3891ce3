/*
 * Holds a duration as a count and a unit, and turns it into a localized label. The constructor
 * derives unlimited from the unit. formatValue picks a plural resource by unit and device type and
 * prefixes the count when needed. The parcel form carries only value and unit. Equality and hash
 * also use only value and unit, which is enough because unlimited always follows from unit.
 */
package by.a1.common.cleanarchitecture.domain.model.period;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.content.events.items.PeriodUnit;

import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.velcom.R;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class PeriodItem implements Parcelable, Serializable {
    public static final Parcelable.Creator<PeriodItem> CREATOR = new Parcelable.Creator<PeriodItem>() {
        @Override
        public PeriodItem createFromParcel(Parcel parcel) {
            return new PeriodItem(parcel.readInt(), PeriodUnit.CREATOR.createFromParcel(parcel));
        }

        @Override
        public PeriodItem[] newArray(int size) {
            return new PeriodItem[size];
        }
    };
    /**
     * True exactly when unit is UNLIMITED. It is set once in the constructor and never parceled.
     */
    public final boolean unlimited;
    public final int value;
    public final PeriodUnit unit;

    public PeriodItem(int value, PeriodUnit unit) {
        Intrinsics.checkNotNullParameter(unit, "unit");
        this.value = value;
        this.unit = unit;
        this.unlimited = unit == PeriodUnit.UNLIMITED;
        if (value == 1) {
            PeriodUnit.Companion companion = PeriodUnit.Companion;
        }
    }

    // On leanback devices the short period plurals are used unless ignoreLeanback is set.
    public final String formatValue(boolean alwaysShowValue, boolean ignoreLeanback) {
        String label;
        Context context = ApplicationBase.getInstance();
        Resources resources = context.getResources();
        // Leanback devices use the short plural variants unless ignoreLeanback is true. Both
        // branches map the same ordinals to the same units.
        if (!resources.getBoolean(R.bool.is_leanback) || ignoreLeanback) {
            // Ordinals 0 to 4 map to days, months, years, hours and minutes, so reordering the
            // PeriodUnit constants would change which label is chosen. Any other ordinal gives
            // null.
            int ordinal = this.unit.ordinal();
            label = ordinal != 0 ? ordinal != 1 ? ordinal != 2 ? ordinal != 3 ? ordinal != 4 ? null : resources.getQuantityString(R.plurals.minute, this.value) : resources.getQuantityString(R.plurals.hour, this.value) : resources.getQuantityString(R.plurals.period_years, this.value) : resources.getQuantityString(R.plurals.period_months, this.value) : resources.getQuantityString(R.plurals.period_days, this.value);
        } else {
            int ordinal = this.unit.ordinal();
            if (ordinal == 0) {
                label = resources.getQuantityString(R.plurals.period_days_short, this.value);
            } else if (ordinal == 1) {
                label = resources.getQuantityString(R.plurals.period_months_short, this.value);
            } else if (ordinal == 2) {
                label = resources.getQuantityString(R.plurals.period_years_short, this.value);
            } else if (ordinal == 3) {
                label = resources.getQuantityString(R.plurals.period_hours_short, this.value);
            } else if (ordinal == 4) {
                label = resources.getQuantityString(R.plurals.period_minutes_short, this.value);
            } else {
                label = null;
            }
        }
        // A unit with no label, meaning an ordinal past 4, yields null rather than a bare number.
        if (label == null) {
            return null;
        }
        // The count is dropped only when value is 1 and alwaysShowValue is false. So 1 day gives
        // just the plural text, while 3 days gives "3 " followed by the plural text.
        if (this.value != 1 || alwaysShowValue) {
            return this.value + " " + label;
        }
        return label;
    }

    public final int hashCode() {
        return this.unit.hashCode() + (this.value * 31);
    }

    public final String toString() {
        return "PeriodItem(value=" + this.value + ", unit=" + this.unit + ")";
    }

    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        // Value is written before the unit, and a reader must use the same order.
        parcel.writeInt(this.value);
        this.unit.writeToParcel(parcel, flags);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PeriodItem)) {
            return false;
        }
        PeriodItem periodItem = (PeriodItem) obj;
        if (this.value != periodItem.value) {
            return false;
        }
        return this.unit == periodItem.unit;
    }
}
