/*
 * Models one phase of a purchasable product, either a recurring Subscription or a Rent, each
 * holding a phase type, a Billing, per-payment-method prices and an optional link to the phase
 * that follows. The base class's findMoneyItem works only through the abstract getters, so both
 * kinds share one price lookup. Phases chain through next, and equals, hashCode, toString and
 * writeToParcel all recurse into that chain, so they finish only when it ends in null. Both kinds
 * flatten themselves into a Parcel field by field, and a static CREATOR on each reads them back.
 */
package by.a1.common.cleanarchitecture.domain.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.cleanarchitecture.domain.model.payments.PaymentMethod;
import by.a1.common.cleanarchitecture.domain.model.period.PeriodItem;
import by.a1.common.payments.products.items.PromoInfoItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public abstract class ProductPhaseItem implements Parcelable {
    public abstract ProductPhaseType getType();

    public abstract PeriodItem getPeriod();

    public abstract Billing getBilling();

    /**
     * Elements are treated as PaymentMethodToMoney by findMoneyItem and by both writeToParcel
     * methods, and the list must not be null, since the lookup iterates it without a guard.
     */
    public abstract List getPaymentMethodsToMoney();

    // Falls back to the billing price when the payment method has no price of its own.
    public final MoneyItem findMoneyItem(PaymentMethod paymentMethod) {
        PaymentMethodToMoney paymentMethodToMoney;
        // Linear scan that stops at the first entry whose method matches, so with duplicate
        // methods only the earliest entry counts, even when that entry's money is null.
        Iterator it = getPaymentMethodsToMoney().iterator();
        while (true) {
            if (!it.hasNext()) {
                paymentMethodToMoney = null;
                break;
            }
            paymentMethodToMoney = (PaymentMethodToMoney) it.next();
            if (Intrinsics.areEqual(paymentMethodToMoney.method, paymentMethod)) {
                break;
            }
        }
        PaymentMethodToMoney paymentMethodToMoney2 = paymentMethodToMoney;
        // Example: entries [(A, 5), (B, 7)] give 7 for B, while C, which has no entry, gets
        // getBilling().price.
        MoneyItem moneyItem = paymentMethodToMoney2 != null ? paymentMethodToMoney2.money : null;
        return moneyItem == null ? getBilling().price : moneyItem;
    }

    private ProductPhaseItem() {
    }

    /**
     * The int argument is ignored; subclasses call super(0), and the no-argument constructor stays
     * private, so only the nested classes can extend this type.
     */
    public ProductPhaseItem(int i) {
        this();
    }

    public static final class Subscription extends ProductPhaseItem {
        public static final Parcelable.Creator<Subscription> CREATOR = new ProductPhaseSubscriptionCreator();
        public final PeriodItem accessPeriod;
        public final Billing billing;
        public final PeriodItem duration;
        /**
         * Link to the following phase, or null when this phase is the last one; equality, hashing,
         * printing and parcelling all descend through every later phase.
         */
        public final ProductPhaseItem next;
        /**
         * Not passed to the null check, yet hashCode and writeToParcel call methods on it
         * directly, so callers must supply a list, even an empty one.
         */
        public final ArrayList paymentMethodsToMoney;
        /**
         * May be null; hashCode counts null as 0, and writeToParcel writes a presence flag before
         * the items.
         */
        public final List promos;
        public final ProductPhaseType type;

        public Subscription(ProductPhaseType productPhaseType, Billing billing, ArrayList arrayList, ProductPhaseItem productPhaseItem, PeriodItem periodItem, PeriodItem periodItem2, ArrayList arrayList2) {
            super(0);
            // Only type, billing, accessPeriod and duration go through checkNotNullParameter;
            // paymentMethodsToMoney, next and promos do not.
            Intrinsics.checkNotNullParameter(productPhaseType, "type");
            Intrinsics.checkNotNullParameter(billing, "billing");
            Intrinsics.checkNotNullParameter(periodItem, "accessPeriod");
            Intrinsics.checkNotNullParameter(periodItem2, "duration");
            this.type = productPhaseType;
            this.billing = billing;
            this.paymentMethodsToMoney = arrayList;
            this.next = productPhaseItem;
            this.accessPeriod = periodItem;
            this.duration = periodItem2;
            this.promos = arrayList2;
        }

        @Override // by.a1.common.cleanarchitecture.domain.model.product.ProductPhaseItem
        public final Billing getBilling() {
            return this.billing;
        }

        @Override // by.a1.common.cleanarchitecture.domain.model.product.ProductPhaseItem
        public final PeriodItem getPeriod() {
            // The phase period reported to callers is duration, not accessPeriod.
            return this.duration;
        }

        @Override // by.a1.common.cleanarchitecture.domain.model.product.ProductPhaseItem
        public final List getPaymentMethodsToMoney() {
            return this.paymentMethodsToMoney;
        }

        @Override // android.os.Parcelable
        public final int describeContents() {
            return 0;
        }

        @Override // by.a1.common.cleanarchitecture.domain.model.product.ProductPhaseItem
        public final ProductPhaseType getType() {
            return this.type;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Subscription)) {
                return false;
            }
            Subscription subscription = (Subscription) obj;
            // Every field takes part, next included, so two phases are equal only if their whole
            // following chains are equal too.
            return this.type == subscription.type && Intrinsics.areEqual(this.billing, subscription.billing) && Intrinsics.areEqual(this.paymentMethodsToMoney, subscription.paymentMethodsToMoney) && Intrinsics.areEqual(this.next, subscription.next) && Intrinsics.areEqual(this.accessPeriod, subscription.accessPeriod) && Intrinsics.areEqual(this.duration, subscription.duration) && Intrinsics.areEqual(this.promos, subscription.promos);
        }

        @Override
        public final int hashCode() {
            // Folds the fields into the hash in the same order that equals compares them,
            // multiplying by 31 at each step, with 0 standing in for a null next or promos.
            int hashCode = (this.billing.hashCode() + (this.type.hashCode() * 31)) * 31;
            int hashCode2 = (this.paymentMethodsToMoney.hashCode() + hashCode) * 31;
            ProductPhaseItem productPhaseItem = this.next;
            int hashCode3 = (this.duration.hashCode() + ((this.accessPeriod.hashCode() + ((hashCode2 + (productPhaseItem != null ? productPhaseItem.hashCode() : 0)) * 31)) * 31)) * 31;
            List list2 = this.promos;
            return hashCode3 + (list2 != null ? list2.hashCode() : 0);
        }

        @Override
        public final String toString() {
            return "Subscription(type=" + this.type + ", billing=" + this.billing + ", paymentMethodsToMoney=" + this.paymentMethodsToMoney + ", next=" + this.next + ", accessPeriod=" + this.accessPeriod + ", duration=" + this.duration + ", promos=" + this.promos + ")";
        }

        @Override // android.os.Parcelable
        public final void writeToParcel(Parcel parcel, int i) {
            Intrinsics.checkNotNullParameter(parcel, "dest");
            // Write order: type, billing, entry count with each entry, next, accessPeriod,
            // duration, then promos; the reader has to take the fields back in exactly this order.
            this.type.writeToParcel(parcel, i);
            this.billing.writeToParcel(parcel, i);
            List list = this.paymentMethodsToMoney;
            parcel.writeInt(list.size());
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ((PaymentMethodToMoney) it.next()).writeToParcel(parcel, i);
            }
            // writeParcelable records next together with its concrete class, or a null marker, so
            // the reader can tell whether a Subscription, a Rent or nothing follows.
            parcel.writeParcelable(this.next, i);
            this.accessPeriod.writeToParcel(parcel, i);
            this.duration.writeToParcel(parcel, i);
            List list2 = this.promos;
            // Example: null promos adds a single 0; two promos add 1, then 2, then both items.
            if (list2 == null) {
                parcel.writeInt(0);
                return;
            }
            parcel.writeInt(1);
            parcel.writeInt(list2.size());
            Iterator it2 = list2.iterator();
            while (it2.hasNext()) {
                ((PromoInfoItem) it2.next()).writeToParcel(parcel, i);
            }
        }
    }

    /**
     * Same shape as Subscription without promos; its two periods are startWatchIn and
     * whenStartedWillBeAvailableFor.
     */
    public static final class Rent extends ProductPhaseItem {
        public static final Parcelable.Creator<Rent> CREATOR = new ProductPhaseRentCreator();
        public final Billing billing;
        public final ArrayList paymentMethodsToMoney;
        public final ProductPhaseItem next;
        public final PeriodItem startWatchIn;
        public final PeriodItem whenStartedWillBeAvailableFor;
        public final ProductPhaseType type;

        public Rent(ProductPhaseType productPhaseType, Billing billing, ArrayList arrayList, ProductPhaseItem productPhaseItem, PeriodItem periodItem, PeriodItem periodItem2) {
            super(0);
            // The type, billing and both periods go through checkNotNullParameter, while
            // paymentMethodsToMoney and next do not; hashCode and writeToParcel still need a
            // non-null list.
            Intrinsics.checkNotNullParameter(productPhaseType, "type");
            Intrinsics.checkNotNullParameter(billing, "billing");
            Intrinsics.checkNotNullParameter(periodItem, "whenStartedWillBeAvailableFor");
            Intrinsics.checkNotNullParameter(periodItem2, "startWatchIn");
            this.type = productPhaseType;
            this.billing = billing;
            this.paymentMethodsToMoney = arrayList;
            this.next = productPhaseItem;
            this.whenStartedWillBeAvailableFor = periodItem;
            this.startWatchIn = periodItem2;
        }

        @Override // by.a1.common.cleanarchitecture.domain.model.product.ProductPhaseItem
        public final Billing getBilling() {
            return this.billing;
        }

        @Override // by.a1.common.cleanarchitecture.domain.model.product.ProductPhaseItem
        public final PeriodItem getPeriod() {
            // The phase period reported to callers is startWatchIn, not
            // whenStartedWillBeAvailableFor.
            return this.startWatchIn;
        }

        @Override // by.a1.common.cleanarchitecture.domain.model.product.ProductPhaseItem
        public final List getPaymentMethodsToMoney() {
            return this.paymentMethodsToMoney;
        }

        @Override // android.os.Parcelable
        public final int describeContents() {
            return 0;
        }

        @Override // by.a1.common.cleanarchitecture.domain.model.product.ProductPhaseItem
        public final ProductPhaseType getType() {
            return this.type;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Rent)) {
                return false;
            }
            Rent rent = (Rent) obj;
            return this.type == rent.type && Intrinsics.areEqual(this.billing, rent.billing) && Intrinsics.areEqual(this.paymentMethodsToMoney, rent.paymentMethodsToMoney) && Intrinsics.areEqual(this.next, rent.next) && Intrinsics.areEqual(this.whenStartedWillBeAvailableFor, rent.whenStartedWillBeAvailableFor) && Intrinsics.areEqual(this.startWatchIn, rent.startWatchIn);
        }

        @Override
        public final int hashCode() {
            int hashCode = (this.billing.hashCode() + (this.type.hashCode() * 31)) * 31;
            int hashCode2 = (this.paymentMethodsToMoney.hashCode() + hashCode) * 31;
            ProductPhaseItem productPhaseItem = this.next;
            // Same 31-based folding as Subscription, with no promos term and 0 for a null next.
            return this.startWatchIn.hashCode() + ((this.whenStartedWillBeAvailableFor.hashCode() + ((hashCode2 + (productPhaseItem != null ? productPhaseItem.hashCode() : 0)) * 31)) * 31);
        }

        @Override
        public final String toString() {
            return "Rent(type=" + this.type + ", billing=" + this.billing + ", paymentMethodsToMoney=" + this.paymentMethodsToMoney + ", next=" + this.next + ", whenStartedWillBeAvailableFor=" + this.whenStartedWillBeAvailableFor + ", startWatchIn=" + this.startWatchIn + ")";
        }

        @Override // android.os.Parcelable
        public final void writeToParcel(Parcel parcel, int i) {
            Intrinsics.checkNotNullParameter(parcel, "dest");
            this.type.writeToParcel(parcel, i);
            this.billing.writeToParcel(parcel, i);
            List list = this.paymentMethodsToMoney;
            parcel.writeInt(list.size());
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ((PaymentMethodToMoney) it.next()).writeToParcel(parcel, i);
            }
            // Nothing follows startWatchIn, so unlike Subscription there is no trailing presence
            // flag.
            parcel.writeParcelable(this.next, i);
            this.whenStartedWillBeAvailableFor.writeToParcel(parcel, i);
            this.startWatchIn.writeToParcel(parcel, i);
        }
    }
}
