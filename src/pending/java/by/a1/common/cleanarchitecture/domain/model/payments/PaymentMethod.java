/*
 * Closed hierarchy of payment methods: a singleton Unknown, a Direct branch (ExistingCard, InApp,
 * Operator, Promo) and an Indirect branch (Cash, External, NewCard). Every variant reports a
 * PaymentMethodType through getPaymentMethodType and an id through getId, and each has its own
 * parcel creator and value-based equality. Most variants fix their type in code, while
 * ExistingCard and NewCard carry it as a field. isStoredCard is true for ExistingCard through the
 * base check and for Operator through its override, and false for every other variant.
 */
package by.a1.common.cleanarchitecture.domain.model.payments;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;
import by.a1.common.features.difflist.WithId;
import unnamed.MessageFormatter;
import unnamed.PaymentCard;
import unnamed.StringConcat;

public abstract class PaymentMethod implements Parcelable, Serializable, WithId {

    /**
     * Placeholder variant with no data. Its constructor is private, so INSTANCE is the only
     * Unknown built in this code.
     */
    public static final class Unknown extends PaymentMethod {

        public static final Unknown INSTANCE = new Unknown();

        public static final android.os.Parcelable.Creator<Unknown> CREATOR = new UnknownCreator();

        private Unknown() {
            super(0);
        }

        @Override
        public final PaymentMethodType getPaymentMethodType() {
            return PaymentMethodType.UNKNOWN;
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
            // Matches any Unknown, not just INSTANCE, so another instance still compares equal,
            // for example one rebuilt by Java deserialization through the Serializable base.
            return obj instanceof Unknown;
        }

        @Override
        public final String getId() {
            // No field backs the id, so every Unknown returns the same constant string.
            return "";
        }

        @Override
        public final int hashCode() {
            // Returns a fixed constant, which is consistent with equals treating all Unknown
            // values as one.
            return -494335741;
        }

        @Override
        public final String toString() {
            return "Unknown";
        }

        @Override
        public final void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "dest");
            // Singleton: only a marker value is written
            parcel.writeInt(1);
        }
    }

    /**
     * Groups ExistingCard, InApp, Operator and Promo. It declares no members of its own, so it
     * acts purely as a type grouping for instanceof checks on the branch.
     */
    public static abstract class Direct extends PaymentMethod {

        public static final class ExistingCard extends Direct {

            public static final Parcelable.Creator<ExistingCard> CREATOR = new ExistingCardCreator();

            /**
             * Source of this method's id through getId. It is parceled with writeSerializable, so
             * it travels by Java serialization rather than as parcel fields.
             */
            public final PaymentCard card;
            public final PaymentMethodType paymentsMethodType;

            /**
             * The type is passed in rather than fixed, so one class covers cards of any
             * PaymentMethodType the caller supplies.
             */
            public ExistingCard(PaymentCard card, PaymentMethodType paymentsMethodType) {
                super(0);
                Intrinsics.checkNotNullParameter(card, "card");
                Intrinsics.checkNotNullParameter(paymentsMethodType, "paymentsMethodType");
                this.card = card;
                this.paymentsMethodType = paymentsMethodType;
            }

            @Override
            public final PaymentMethodType getPaymentMethodType() {
                return this.paymentsMethodType;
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
                if (!(obj instanceof ExistingCard)) {
                    return false;
                }
                ExistingCard existingCard = (ExistingCard) obj;
                // The card is compared through its own equals, and the type is compared with ==.
                return Intrinsics.areEqual(this.card, existingCard.card) && this.paymentsMethodType == existingCard.paymentsMethodType;
            }

            @Override
            public final String getId() {
                // Delegates to the card's id. Two ExistingCards holding the same card with
                // different types therefore share an id while still being unequal.
                return this.card.id;
            }

            @Override
            public final int hashCode() {
                return this.paymentsMethodType.hashCode() + (this.card.hashCode() * 31);
            }

            @Override
            public final String toString() {
                return "ExistingCard(card=" + this.card + ", paymentsMethodType=" + this.paymentsMethodType + ")";
            }

            @Override
            public final void writeToParcel(Parcel parcel, int flags) {
                Intrinsics.checkNotNullParameter(parcel, "dest");
                // The serialized card comes first, followed by the type's own parcel form; a
                // reader must restore both in this order.
                parcel.writeSerializable(this.card);
                this.paymentsMethodType.writeToParcel(parcel, flags);
            }
        }

        /**
         * Carries only an id, and its type is always ANDROID_IN_APP.
         */
        public static final class InApp extends Direct {

            public static final Parcelable.Creator<InApp> CREATOR = new InAppCreator();

            public final String id;

            public InApp(String id) {
                super(0);
                Intrinsics.checkNotNullParameter(id, "id");
                this.id = id;
            }

            @Override
            public final PaymentMethodType getPaymentMethodType() {
                return PaymentMethodType.ANDROID_IN_APP;
            }

            @Override
            public final int describeContents() {
                return 0;
            }

            @Override
            public final boolean equals(Object obj) {
                if (this != obj) {
                    // A different object matches only if it is an InApp with an equal id. The
                    // instanceof test is per class, so an Operator or Promo with the same id
                    // string stays unequal.
                    return (obj instanceof InApp) && Intrinsics.areEqual(this.id, ((InApp) obj).id);
                }
                return true;
            }

            @Override
            public final String getId() {
                return this.id;
            }

            @Override
            public final int hashCode() {
                return this.id.hashCode();
            }

            public final String toString() {
                return StringConcat.concat("InApp(id=", this.id, ")");
            }

            @Override
            public final void writeToParcel(Parcel parcel, int flags) {
                Intrinsics.checkNotNullParameter(parcel, "dest");
                parcel.writeString(this.id);
            }
        }

        /**
         * Id-only variant whose type is always OPERATOR.
         */
        public static final class Operator extends Direct {

            public static final Parcelable.Creator<Operator> CREATOR = new OperatorCreator();

            public final String id;

            public Operator(String id) {
                super(0);
                Intrinsics.checkNotNullParameter(id, "id");
                this.id = id;
            }

            @Override
            public final PaymentMethodType getPaymentMethodType() {
                return PaymentMethodType.OPERATOR;
            }

            @Override
            public final int describeContents() {
                return 0;
            }

            @Override
            public final boolean equals(Object obj) {
                if (this != obj) {
                    return (obj instanceof Operator) && Intrinsics.areEqual(this.id, ((Operator) obj).id);
                }
                return true;
            }

            @Override
            public final String getId() {
                return this.id;
            }

            @Override
            public final int hashCode() {
                return this.id.hashCode();
            }

            /**
             * Overrides the base rule so operator methods also count as stored, even though they
             * hold no PaymentCard.
             */
            @Override
            public final boolean isStoredCard() {
                return true;
            }

            public final String toString() {
                return StringConcat.concat("Operator(id=", this.id, ")");
            }

            @Override
            public final void writeToParcel(Parcel parcel, int flags) {
                Intrinsics.checkNotNullParameter(parcel, "dest");
                parcel.writeString(this.id);
            }
        }

        /**
         * Same shape as InApp and Operator, but reported as PROMO_CODE. Because equality is per
         * class, a Promo never equals an InApp or Operator with the same id.
         */
        public static final class Promo extends Direct {

            public static final Parcelable.Creator<Promo> CREATOR = new PromoCreator();

            public final String id;

            public Promo(String id) {
                super(0);
                Intrinsics.checkNotNullParameter(id, "id");
                this.id = id;
            }

            @Override
            public final PaymentMethodType getPaymentMethodType() {
                return PaymentMethodType.PROMO_CODE;
            }

            @Override
            public final int describeContents() {
                return 0;
            }

            @Override
            public final boolean equals(Object obj) {
                if (this != obj) {
                    return (obj instanceof Promo) && Intrinsics.areEqual(this.id, ((Promo) obj).id);
                }
                return true;
            }

            @Override
            public final String getId() {
                return this.id;
            }

            @Override
            public final int hashCode() {
                return this.id.hashCode();
            }

            public final String toString() {
                return StringConcat.concat("Promo(id=", this.id, ")");
            }

            @Override
            public final void writeToParcel(Parcel parcel, int flags) {
                Intrinsics.checkNotNullParameter(parcel, "dest");
                parcel.writeString(this.id);
            }
        }

        /**
         * The int is never read. Subclasses pass 0, and the call just chains to the private
         * constructor.
         */
        public Direct(int i) {
            this();
        }

        private Direct() {
            super(0);
        }
    }

    /**
     * Groups Cash, External and NewCard; like Direct, it adds no members of its own.
     */
    public static abstract class Indirect extends PaymentMethod {

        public static final class Cash extends Indirect {

            public static final Parcelable.Creator<Cash> CREATOR = new CashCreator();

            public final String id;
            /**
             * Required non-null and part of equality, so two Cash methods with the same id but
             * different instruction links are distinct.
             */
            public final String instructionsUrl;

            public Cash(String id, String instructionsUrl) {
                super(0);
                Intrinsics.checkNotNullParameter(id, "id");
                Intrinsics.checkNotNullParameter(instructionsUrl, "instructionsUrl");
                this.id = id;
                this.instructionsUrl = instructionsUrl;
            }

            @Override
            public final PaymentMethodType getPaymentMethodType() {
                return PaymentMethodType.CASH;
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
                if (!(obj instanceof Cash)) {
                    return false;
                }
                Cash cash = (Cash) obj;
                return Intrinsics.areEqual(this.id, cash.id) && Intrinsics.areEqual(this.instructionsUrl, cash.instructionsUrl);
            }

            @Override
            public final String getId() {
                return this.id;
            }

            @Override
            public final int hashCode() {
                // Computed as the id hash times 31 plus the instructionsUrl hash, mirroring the
                // two fields that equals compares.
                return this.instructionsUrl.hashCode() + (this.id.hashCode() * 31);
            }

            public final String toString() {
                return MessageFormatter.concat("Cash(id=", this.id, ", instructionsUrl=", this.instructionsUrl, ")");
            }

            @Override
            public final void writeToParcel(Parcel parcel, int flags) {
                Intrinsics.checkNotNullParameter(parcel, "dest");
                parcel.writeString(this.id);
                parcel.writeString(this.instructionsUrl);
            }
        }

        /**
         * Id-only variant whose type is always EXTERNAL, with per-class equality like the Direct
         * id-only variants.
         */
        public static final class External extends Indirect {

            public static final Parcelable.Creator<External> CREATOR = new ExternalCreator();

            public final String id;

            public External(String id) {
                super(0);
                Intrinsics.checkNotNullParameter(id, "id");
                this.id = id;
            }

            @Override
            public final PaymentMethodType getPaymentMethodType() {
                return PaymentMethodType.EXTERNAL;
            }

            @Override
            public final int describeContents() {
                return 0;
            }

            @Override
            public final boolean equals(Object obj) {
                if (this != obj) {
                    return (obj instanceof External) && Intrinsics.areEqual(this.id, ((External) obj).id);
                }
                return true;
            }

            @Override
            public final String getId() {
                return this.id;
            }

            @Override
            public final int hashCode() {
                return this.id.hashCode();
            }

            public final String toString() {
                return StringConcat.concat("External(id=", this.id, ")");
            }

            @Override
            public final void writeToParcel(Parcel parcel, int flags) {
                Intrinsics.checkNotNullParameter(parcel, "dest");
                parcel.writeString(this.id);
            }
        }

        public static final class NewCard extends Indirect {

            public static final Parcelable.Creator<NewCard> CREATOR = new NewCardCreator();

            public final String id;
            public final PaymentMethodType paymentsMethodType;

            /**
             * As in ExistingCard, the type is supplied by the caller, but the id is stored
             * directly instead of being taken from a card.
             */
            public NewCard(String id, PaymentMethodType paymentsMethodType) {
                super(0);
                Intrinsics.checkNotNullParameter(id, "id");
                Intrinsics.checkNotNullParameter(paymentsMethodType, "paymentsMethodType");
                this.id = id;
                this.paymentsMethodType = paymentsMethodType;
            }

            @Override
            public final PaymentMethodType getPaymentMethodType() {
                return this.paymentsMethodType;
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
                if (!(obj instanceof NewCard)) {
                    return false;
                }
                NewCard newCard = (NewCard) obj;
                return Intrinsics.areEqual(this.id, newCard.id) && this.paymentsMethodType == newCard.paymentsMethodType;
            }

            @Override
            public final String getId() {
                return this.id;
            }

            @Override
            public final int hashCode() {
                return this.paymentsMethodType.hashCode() + (this.id.hashCode() * 31);
            }

            public final String toString() {
                return "NewCard(id=" + this.id + ", paymentsMethodType=" + this.paymentsMethodType + ")";
            }

            @Override
            public final void writeToParcel(Parcel parcel, int flags) {
                Intrinsics.checkNotNullParameter(parcel, "dest");
                parcel.writeString(this.id);
                // The id string precedes the type's own parcel form, and a reader must keep that
                // order.
                this.paymentsMethodType.writeToParcel(parcel, flags);
            }
        }

        /**
         * Chains with the same ignored int argument as Direct(int).
         */
        public Indirect(int i) {
            this();
        }

        private Indirect() {
            super(0);
        }
    }

    private PaymentMethod() {
    }

    /**
     * Each concrete variant supplies its type. Six variants fix it in code, while ExistingCard and
     * NewCard return a stored field.
     */
    public abstract PaymentMethodType getPaymentMethodType();

    /**
     * Default check that is true only for ExistingCard. Operator overrides it to return true, and
     * every other variant inherits this check.
     */
    public boolean isStoredCard() {
        return this instanceof Direct.ExistingCard;
    }

    /**
     * Public constructor chaining to the private one; the int is never read, and all subclasses
     * pass 0.
     */
    public PaymentMethod(int i) {
        this();
    }
}
