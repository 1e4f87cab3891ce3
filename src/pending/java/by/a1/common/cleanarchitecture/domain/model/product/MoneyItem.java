/*
 * Represents an amount of money as a raw long value, a display string and a currency string. It
 * can be sent through a Parcel or through Java serialization. All three fields define equality, so
 * the same value with a different formatted string or currency is a different MoneyItem.
 */
package by.a1.common.cleanarchitecture.domain.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;
import unnamed.DataClassHelpers;
import unnamed.FeaturedItemParcelCreator;
import unnamed.ToStringSupport;

public final class MoneyItem implements Parcelable, Serializable {
    public static final Parcelable.Creator<MoneyItem> CREATOR = new FeaturedItemParcelCreator(27);

    public final long value;

    public final String formatted;

    public final String currency;

    /**
     * Parameters come in the order formatted, value, currency. The parcel order is different:
     * value, formatted, currency.
     */
    public MoneyItem(String formatted, long value, String currency) {
        Intrinsics.checkNotNullParameter(formatted, "formatted");
        Intrinsics.checkNotNullParameter(currency, "currency");
        this.value = value;
        this.formatted = formatted;
        this.currency = currency;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MoneyItem)) {
            return false;
        }
        MoneyItem moneyItem = (MoneyItem) obj;
        return this.value == moneyItem.value && Intrinsics.areEqual(this.formatted, moneyItem.formatted) && Intrinsics.areEqual(this.currency, moneyItem.currency);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        long value = this.value;
        // The long is folded to an int by XOR-ing its upper and lower 32 bits, as Long.hashCode
        // does. For value -1 the halves cancel and the fold is 0; for 1L << 32 it is 1.
        return this.currency.hashCode() + DataClassHelpers.hashWith(((int) (value ^ (value >>> 32))) * 31, 31, this.formatted);
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder sb = new StringBuilder("MoneyItem(value=");
        sb.append(this.value);
        sb.append(", formatted=");
        sb.append(this.formatted);
        sb.append(", currency=");
        return ToStringSupport.closeBuilder(sb, this.currency, ")");
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        // value is written first as a long, then the two strings. The reader must call readLong
        // before readString to stay aligned with the stream.
        dest.writeLong(this.value);
        dest.writeString(this.formatted);
        dest.writeString(this.currency);
    }
}
