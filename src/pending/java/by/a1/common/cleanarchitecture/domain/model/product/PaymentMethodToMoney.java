/*
 * Pairs a payment method with a money amount. Both parts are required, and together they define
 * equality and the hash.
 */
package by.a1.common.cleanarchitecture.domain.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.cleanarchitecture.domain.model.payments.PaymentMethod;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ProductParcelCreator;

public final class PaymentMethodToMoney implements Parcelable {
    public static final Parcelable.Creator<PaymentMethodToMoney> CREATOR = new ProductParcelCreator(10);

    public final PaymentMethod method;

    public final MoneyItem money;

    public PaymentMethodToMoney(PaymentMethod method, MoneyItem money) {
        Intrinsics.checkNotNullParameter(method, "method");
        Intrinsics.checkNotNullParameter(money, "money");
        this.method = method;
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
        if (!(obj instanceof PaymentMethodToMoney)) {
            return false;
        }
        PaymentMethodToMoney paymentMethodToMoney = (PaymentMethodToMoney) obj;
        return Intrinsics.areEqual(this.method, paymentMethodToMoney.method) && Intrinsics.areEqual(this.money, paymentMethodToMoney.money);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // For example, a method hashing to 4 and money hashing to 9 gives 9 + 4*31 = 133.
        return this.money.hashCode() + (this.method.hashCode() * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "PaymentMethodToMoney(method=" + this.method + ", money=" + this.money + ")";
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        // method goes through writeParcelable, which records its class name ahead of its fields.
        // money is then written inline, so the reader must read a Parcelable first, then value,
        // formatted and currency.
        dest.writeParcelable(this.method, flags);
        this.money.writeToParcel(dest, flags);
    }
}
