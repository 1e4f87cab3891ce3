/*
 * Pairs a payment method type with the amount charged for it, and writes both to a Parcel with no
 * length or type markers between them.
 */
package by.a1.common.cleanarchitecture.domain.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.cleanarchitecture.domain.model.payments.PaymentMethodType;

import kotlin.jvm.internal.Intrinsics;
import unnamed.BillingParcelCreator;

public final class BillingPrice implements Parcelable {
    public static final Parcelable.Creator<BillingPrice> CREATOR = new BillingParcelCreator(7);

    public final PaymentMethodType paymentMethodType;

    public final MoneyItem money;

    public BillingPrice(PaymentMethodType paymentMethodType, MoneyItem money) {
        Intrinsics.checkNotNullParameter(paymentMethodType, "paymentMethodType");
        Intrinsics.checkNotNullParameter(money, "money");
        this.paymentMethodType = paymentMethodType;
        this.money = money;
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
        if (!(obj instanceof BillingPrice)) {
            return false;
        }
        BillingPrice billingPrice = (BillingPrice) obj;
        // paymentMethodType is compared by reference (==), not with equals(). money is compared
        // through areEqual.
        return this.paymentMethodType == billingPrice.paymentMethodType && Intrinsics.areEqual(this.money, billingPrice.money);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // For example, a type hashing to 2 and money hashing to 7 gives 7 + 2*31 = 69.
        return this.money.hashCode() + (this.paymentMethodType.hashCode() * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "BillingPrice(paymentMethodType=" + this.paymentMethodType + ", money=" + this.money + ")";
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        // Both fields write themselves inline. The reader must restore the type first, then the
        // MoneyItem fields in the order MoneyItem.writeToParcel writes them: value, formatted,
        // currency.
        this.paymentMethodType.writeToParcel(dest, flags);
        this.money.writeToParcel(dest, flags);
    }
}
