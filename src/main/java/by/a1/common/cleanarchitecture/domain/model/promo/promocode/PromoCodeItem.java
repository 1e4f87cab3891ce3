/*
 * Immutable value describing a promo code: the code and id strings, which are required, plus an
 * optional duration, discount and type, and an availability flag. Equality, hashing and parceling
 * all treat the three optional fields as nullable. writeToParcel puts a presence int before each
 * optional field so that a reader can tell an absent value from a present one, and the creator
 * must follow the same layout.
 */
package by.a1.common.cleanarchitecture.domain.model.promo.promocode;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.cleanarchitecture.domain.model.period.PeriodItem;
import by.a1.common.payments.products.items.PromoType;

import kotlin.jvm.internal.Intrinsics;

public final class PromoCodeItem implements Parcelable {
    public static final Parcelable.Creator<PromoCodeItem> CREATOR = new Parcelable.Creator<PromoCodeItem>() {
        @Override
        public PromoCodeItem createFromParcel(Parcel parcel) {
            String code = parcel.readString();
            String id = parcel.readString();
            PeriodItem duration = parcel.readInt() == 0 ? null : PeriodItem.CREATOR.createFromParcel(parcel);
            Integer discount = parcel.readInt() == 0 ? null : parcel.readInt();
            PromoType type = parcel.readInt() == 0 ? null : PromoType.valueOf(parcel.readString());
            return new PromoCodeItem(code, id, duration, discount, type, parcel.readInt() != 0);
        }

        @Override
        public PromoCodeItem[] newArray(int size) {
            return new PromoCodeItem[size];
        }
    };
    public final String code;
    public final String id;
    public final PeriodItem duration;
    /**
     * Boxed, so having no discount can be told apart from a discount of 0.
     */
    public final Integer discount;
    public final PromoType type;
    public final boolean available;

    public PromoCodeItem(String code, String id, PeriodItem duration, Integer discount, PromoType type, boolean available) {
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(id, "id");
        this.code = code;
        this.id = id;
        this.duration = duration;
        this.discount = discount;
        this.type = type;
        this.available = available;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PromoCodeItem)) {
            return false;
        }
        PromoCodeItem promoCodeItem = (PromoCodeItem) obj;
        return Intrinsics.areEqual(this.code, promoCodeItem.code) && Intrinsics.areEqual(this.id, promoCodeItem.id) && Intrinsics.areEqual(this.duration, promoCodeItem.duration) && Intrinsics.areEqual(this.discount, promoCodeItem.discount) && this.type == promoCodeItem.type && this.available == promoCodeItem.available;
    }

    public final int hashCode() {
        int result = (this.code.hashCode() * 31 + this.id.hashCode()) * 31;
        PeriodItem duration = this.duration;
        // Each null optional field adds 0 before the multiply, so a missing duration, discount or
        // type is hashed without being dereferenced.
        int withDuration = (result + (duration == null ? 0 : duration.hashCode())) * 31;
        Integer discount = this.discount;
        int withDiscount = (withDuration + (discount == null ? 0 : discount.hashCode())) * 31;
        PromoType type = this.type;
        // Booleans add 1231 for true and 1237 for false, the same values Boolean.hashCode()
        // returns.
        return ((withDiscount + (type != null ? type.hashCode() : 0)) * 31) + (this.available ? 1231 : 1237);
    }

    public final String toString() {
        return new StringBuilder("PromoCodeItem(code=").append(this.code).append(", id=").append(this.id).append(", duration=").append(this.duration).append(", discount=").append(this.discount)
                .append(", type=").append(this.type).append(", available=").append(this.available).append(")").toString();
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.code);
        parcel.writeString(this.id);
        PeriodItem duration = this.duration;
        // Each nullable field is written either as a single 0 marker or as a 1 marker followed by
        // its value; for example, discount 15 writes 1 then 15, while a null discount writes only
        // 0.
        if (duration == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            // The nested PeriodItem writes its own fields inline into the same parcel, with no
            // class name in front of them, so the reader must know to rebuild a PeriodItem at this
            // point.
            duration.writeToParcel(parcel, flags);
        }
        Integer discount = this.discount;
        if (discount == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(discount.intValue());
        }
        PromoType type = this.type;
        if (type == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeString(type.name());
        }
        parcel.writeInt(this.available ? 1 : 0);
    }
}
