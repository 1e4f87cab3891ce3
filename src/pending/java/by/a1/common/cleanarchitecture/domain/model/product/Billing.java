/*
 * Holds a billing type, a main price and a list of per-payment-method BillingPrice entries, and
 * writes them into an Android Parcel. CREATOR rebuilds the object from that Parcel, so it must
 * read fields in the order writeToParcel writes them. Equality and hashing cover all three fields.
 */
package by.a1.common.cleanarchitecture.domain.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import unnamed.BillingParcelCreator;

public final class Billing implements Parcelable {
    public static final Parcelable.Creator<Billing> CREATOR = new BillingParcelCreator(6);

    public final String type;

    public final MoneyItem price;

    // Holds a List of BillingPrice
    public final Object prices;

    public Billing(String type, MoneyItem price, List prices) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(price, "price");
        this.type = type;
        this.price = price;
        this.prices = prices;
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
        if (!(obj instanceof Billing)) {
            return false;
        }
        Billing billing = (Billing) obj;
        return Intrinsics.areEqual(this.type, billing.type) && Intrinsics.areEqual(this.price, billing.price) && this.prices.equals(billing.prices);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Field hashes are combined in declaration order. If type, price and prices hash to 1, 2
        // and 3, the result is (1*31+2)*31+3 = 1026.
        return this.prices.hashCode() + ((this.price.hashCode() + (this.type.hashCode() * 31)) * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "Billing(type=" + this.type + ", price=" + this.price + ", prices=" + this.prices + ")";
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeString(this.type);
        this.price.writeToParcel(dest, flags);
        // prices must be non-null, because equals, hashCode and this method all use it without a
        // check.
        List list = (List) this.prices;
        // The element count is written before the elements so the reader knows how many
        // BillingPrice records follow. An empty list writes only 0.
        dest.writeInt(list.size());
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ((BillingPrice) it.next()).writeToParcel(dest, flags);
        }
    }
}
