/*
 * Describes a purchasable plan, either a Rent or a Subscription, made of an ordered list of
 * ProductPhaseItem phases, with an id and a name. The first phase drives the shared helpers:
 * getFirstPhase picks it, and getPaymentMethods lists the payment methods of that phase only. Each
 * plan kind writes its phases inline into a Parcel through the phases' own writeToParcel, so every
 * phase must be of the matching ProductPhaseItem kind.
 */
package by.a1.common.cleanarchitecture.domain.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import unnamed.DataClassSupport;
import java.util.Collections;
import unnamed.HashSupport;
import by.a1.common.features.difflist.WithId;
import kotlin.collections.CollectionsKt;

public abstract class ProductPlanItem implements WithId, Parcelable {
    public abstract String getName();

    public abstract List getPhases();

    public final ProductPhaseItem getFirstPhase() {
        // An empty phase list gives null rather than an exception.
        return (ProductPhaseItem) CollectionsKt.firstOrNull(getPhases());
    }

    public final List getPaymentMethods() {
        Iterable<PaymentMethodToMoney> paymentMethodsToMoney;
        ArrayList arrayList = null;
        ProductPhaseItem firstPhase = getFirstPhase();
        if (firstPhase != null && (paymentMethodsToMoney = firstPhase.getPaymentMethodsToMoney()) != null) {
            // The initial capacity comes from IterableSizes.sizeOrDefault with 10 as its fallback;
            // methods keep their order and any duplicates. Example: a first phase with [(A, 5),
            // (B, 7)] gives [A, B], and later phases are ignored.
            arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(paymentMethodsToMoney, 10));
            for (PaymentMethodToMoney paymentMethodToMoney : paymentMethodsToMoney) {
                arrayList.add(paymentMethodToMoney.method);
            }
        }
        // With no first phase, or a first phase whose list is null, the shared Collections.emptyList()
        // is returned instead of a new list.
        return arrayList == null ? Collections.emptyList() : arrayList;
    }

    private ProductPlanItem() {
    }

    /**
     * The int argument is ignored; it only delegates to the private constructor, so only the
     * nested classes can extend this type.
     */
    public ProductPlanItem(int i) {
        this();
    }

    public static final class Rent extends ProductPlanItem {
        public static final Parcelable.Creator<Rent> CREATOR = new ProductPlanRentCreator();
        public final String id;
        public final String name;
        /**
         * Every element must be a ProductPhaseItem.Rent, because writeToParcel casts each one to
         * that type.
         */
        public final ArrayList phases;
        public final RentPlanType type;

        public Rent(String str, String str2, ArrayList arrayList, RentPlanType rentPlanType) {
            super(0);
            Intrinsics.checkNotNullParameter(str, "id");
            Intrinsics.checkNotNullParameter(str2, "name");
            // id, name and type go through checkNotNullParameter, while phases does not, yet
            // hashCode and writeToParcel call methods on it directly.
            Intrinsics.checkNotNullParameter(rentPlanType, "type");
            this.id = str;
            this.name = str2;
            this.phases = arrayList;
            this.type = rentPlanType;
        }

        @Override // unnamed.Identifiable
        public final String getId() {
            return this.id;
        }

        @Override // by.a1.common.cleanarchitecture.domain.model.product.ProductPlanItem
        public final String getName() {
            return this.name;
        }

        @Override // by.a1.common.cleanarchitecture.domain.model.product.ProductPlanItem
        public final List getPhases() {
            return this.phases;
        }

        @Override // android.os.Parcelable
        public final int describeContents() {
            return 0;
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
            return Intrinsics.areEqual(this.id, rent.id) && Intrinsics.areEqual(this.name, rent.name) && Intrinsics.areEqual(this.phases, rent.phases) && this.type == rent.type;
        }

        @Override
        public final int hashCode() {
            // Combines id, name, phases and type in the same order that equals compares them.
            int hash = DataClassSupport.hashWithString(this.id.hashCode() * 31, 31, this.name);
            int hash2 = (this.phases.hashCode() + hash) * 31;
            return this.type.hashCode() + hash2;
        }

        @Override
        public final String toString() {
            return "Rent(id=" + this.id + ", name=" + this.name + ", phases=" + this.phases + ", type=" + this.type + ")";
        }

        @Override // android.os.Parcelable
        public final void writeToParcel(Parcel parcel, int i) {
            Intrinsics.checkNotNullParameter(parcel, "dest");
            parcel.writeString(this.id);
            parcel.writeString(this.name);
            List list = this.phases;
            // Write order: id, name, phase count, each phase, then type. Phases are written
            // without a class marker, so the reader has to know they are Rent phases.
            parcel.writeInt(list.size());
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ((ProductPhaseItem.Rent) it.next()).writeToParcel(parcel, i);
            }
            this.type.writeToParcel(parcel, i);
        }
    }

    public static final class Subscription extends ProductPlanItem {
        public static final Parcelable.Creator<Subscription> CREATOR = new ProductPlanSubscriptionCreator();
        public final String id;
        public final String inAppSku;
        public final String name;
        /**
         * Every element must be a ProductPhaseItem.Subscription, because writeToParcel casts each
         * one to that type.
         */
        public final List phases;

        public Subscription(String str, String str2, String str3, List list) {
            super(0);
            Intrinsics.checkNotNullParameter(str, "id");
            Intrinsics.checkNotNullParameter(str2, "name");
            this.id = str;
            this.name = str2;
            this.phases = list;
            // inAppSku may be null; it is not passed to the null check.
            this.inAppSku = str3;
        }

        @Override // unnamed.Identifiable
        public final String getId() {
            return this.id;
        }

        @Override // by.a1.common.cleanarchitecture.domain.model.product.ProductPlanItem
        public final String getName() {
            return this.name;
        }

        @Override // by.a1.common.cleanarchitecture.domain.model.product.ProductPlanItem
        public final List getPhases() {
            return this.phases;
        }

        @Override // android.os.Parcelable
        public final int describeContents() {
            return 0;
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
            return Intrinsics.areEqual(this.id, subscription.id) && Intrinsics.areEqual(this.name, subscription.name) && Intrinsics.areEqual(this.phases, subscription.phases) && Intrinsics.areEqual(this.inAppSku, subscription.inAppSku);
        }

        @Override
        public final int hashCode() {
            // Builds on id, name and phases in equals order, then adds inAppSku, counting a null
            // value as 0.
            int m = HashSupport.hashWithObject(DataClassSupport.hashWithString(this.id.hashCode() * 31, 31, this.name), 31, this.phases);
            String str = this.inAppSku;
            return m + (str == null ? 0 : str.hashCode());
        }

        @Override
        public final String toString() {
            return "Subscription(id=" + this.id + ", name=" + this.name + ", phases=" + this.phases + ", inAppSku=" + this.inAppSku + ")";
        }

        @Override // android.os.Parcelable
        public final void writeToParcel(Parcel parcel, int i) {
            Intrinsics.checkNotNullParameter(parcel, "dest");
            parcel.writeString(this.id);
            parcel.writeString(this.name);
            List list = this.phases;
            // Phases are written inline after the count, with no class marker, so the reader must
            // rebuild them as Subscription phases.
            parcel.writeInt(list.size());
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ((ProductPhaseItem.Subscription) it.next()).writeToParcel(parcel, i);
            }
            // Parcel.writeString accepts null, so a missing inAppSku still keeps its place as the
            // last field.
            parcel.writeString(this.inAppSku);
        }
    }
}
