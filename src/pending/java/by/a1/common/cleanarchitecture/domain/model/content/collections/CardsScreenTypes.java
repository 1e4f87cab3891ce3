/*
 * Models which kind of card screen to open, as five Parcelable variants under one abstract base.
 * Favorite, Recommendations and ContinueWatching each carry a cards context plus a list of allowed
 * content types. Product names one product and one content type, and PersonCards adds a person id
 * to the context and list. Each variant has its own CREATOR and writes its fields in a fixed order
 * that readers must mirror exactly. The base has no CREATOR, so a holder parcels a variant through
 * writeParcelable, which records the concrete class so the matching creator is found when reading
 * back.
 */
package by.a1.common.cleanarchitecture.domain.model.content.collections;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.cleanarchitecture.domain.model.content.base.ContentType;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import unnamed.CardsContext;
import unnamed.ListAppenders;

/**
 * Abstract root with no fields of its own; equality and hashing live entirely in the variants, and
 * their instanceof checks mean variants of different classes are never equal, even with identical
 * fields.
 */
public abstract class CardsScreenTypes implements Parcelable {

    /**
     * Its fields, equality, hashing and parcel layout have the same shape as Recommendations and
     * ContinueWatching and differ only in class, so equal-looking instances of these three collide
     * in hashCode but stay unequal.
     */
    public static final class Favorite extends CardsScreenTypes {

        /**
         * This variant's own creator, which has to read the serialized context, then the count,
         * then that many ContentType values.
         */
        public static final Parcelable.Creator<CardsScreenTypes.Favorite> CREATOR = new FavoriteCreator();

        /**
         * Контекст карточек
         */
        public final CardsContext cardsContext;

        /**
         * Список разрешённых типов контента
         */
        public final List contentTypes;

        public Favorite(CardsContext cardsContext, List list) {
            super(0);
            // The list reference is stored as given rather than copied here, so later changes to
            // it by the caller show through equals, hashCode and the parcel.
            Intrinsics.checkNotNullParameter(cardsContext, "cardsContext");
            Intrinsics.checkNotNullParameter(list, "contentTypes");
            this.cardsContext = cardsContext;
            this.contentTypes = list;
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
            if (!(obj instanceof CardsScreenTypes.Favorite)) {
                return false;
            }
            CardsScreenTypes.Favorite favorite = (CardsScreenTypes.Favorite) obj;
            if (!Intrinsics.areEqual(this.cardsContext, favorite.cardsContext)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.contentTypes, favorite.contentTypes)) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // Combines the two hashes with the usual 31 multiplier: context hash 2 and list hash 3
            // give 2*31 + 3 = 65.
            return this.contentTypes.hashCode() + (this.cardsContext.hashCode() * 31);
        }

        @Override
        public final String toString() {
            return "Favorite(cardsContext=" + this.cardsContext + ", contentTypes=" + this.contentTypes + ")";
        }

        @Override
        public final void writeToParcel(Parcel parcel, int i) {
            Intrinsics.checkNotNullParameter(parcel, "dest");
            // CardsContext is written with Java serialization rather than as a Parcelable, so its
            // class has to remain Serializable and readable with readSerializable.
            parcel.writeSerializable(this.cardsContext);
            List list = this.contentTypes;
            // The list goes out as its size followed by each element's own parcel form, with no
            // type tag; an empty list writes only 0, and an element that is not a ContentType
            // fails the cast below.
            parcel.writeInt(list.size());
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                ((ContentType) iterator.next()).writeToParcel(parcel, i);
            }
        }
    }

    public static final class Product extends CardsScreenTypes {

        /**
         * Its creator has to read a string and then one ContentType, the order writeToParcel uses.
         */
        public static final Parcelable.Creator<CardsScreenTypes.Product> CREATOR = new ProductCreator();

        /**
         * идентификатор продукта
         */
        public final String productId;

        /**
         * тип контента карточек
         */
        public final ContentType contentType;

        public Product(String productId, ContentType contentType) {
            super(0);
            Intrinsics.checkNotNullParameter(productId, "productId");
            Intrinsics.checkNotNullParameter(contentType, "contentType");
            this.productId = productId;
            this.contentType = contentType;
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
            if (!(obj instanceof CardsScreenTypes.Product)) {
                return false;
            }
            CardsScreenTypes.Product product = (CardsScreenTypes.Product) obj;
            if (!Intrinsics.areEqual(this.productId, product.productId)) {
                return false;
            }
            // contentType is compared by reference with !=, unlike productId, which goes through
            // areEqual.
            if (this.contentType != product.contentType) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // Same 31 pattern, with productId as the leading term and contentType added last.
            return this.contentType.hashCode() + (this.productId.hashCode() * 31);
        }

        @Override
        public final String toString() {
            return "Product(productId=" + this.productId + ", contentType=" + this.contentType + ")";
        }

        @Override
        public final void writeToParcel(Parcel parcel, int i) {
            Intrinsics.checkNotNullParameter(parcel, "dest");
            parcel.writeString(this.productId);
            // contentType writes itself right after the id, so the reader must take the string
            // first and then the content type.
            this.contentType.writeToParcel(parcel, i);
        }
    }

    /**
     * Same layout and parcel order as Favorite; its own instanceof check means a recommendations
     * screen never equals a favorites screen built from the same context and types.
     */
    public static final class Recommendations extends CardsScreenTypes {

        public static final Parcelable.Creator<CardsScreenTypes.Recommendations> CREATOR = new RecommendationsCreator();

        /**
         * Контекст карточек
         */
        public final CardsContext cardsContext;

        /**
         * Список разрешённых типов контента
         */
        public final List contentTypes;

        public Recommendations(CardsContext cardsContext, List list) {
            super(0);
            Intrinsics.checkNotNullParameter(cardsContext, "cardsContext");
            Intrinsics.checkNotNullParameter(list, "contentTypes");
            this.cardsContext = cardsContext;
            this.contentTypes = list;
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
            if (!(obj instanceof CardsScreenTypes.Recommendations)) {
                return false;
            }
            CardsScreenTypes.Recommendations recommendations = (CardsScreenTypes.Recommendations) obj;
            if (!Intrinsics.areEqual(this.cardsContext, recommendations.cardsContext)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.contentTypes, recommendations.contentTypes)) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return this.contentTypes.hashCode() + (this.cardsContext.hashCode() * 31);
        }

        @Override
        public final String toString() {
            return "Recommendations(cardsContext=" + this.cardsContext + ", contentTypes=" + this.contentTypes + ")";
        }

        @Override
        public final void writeToParcel(Parcel parcel, int i) {
            Intrinsics.checkNotNullParameter(parcel, "dest");
            // Same write order as Favorite: serialized context, element count, then each
            // ContentType.
            parcel.writeSerializable(this.cardsContext);
            List list = this.contentTypes;
            parcel.writeInt(list.size());
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                ((ContentType) iterator.next()).writeToParcel(parcel, i);
            }
        }
    }

    /**
     * A third variant with the Favorite layout; equality still requires both objects to be
     * ContinueWatching.
     */
    public static final class ContinueWatching extends CardsScreenTypes {

        public static final Parcelable.Creator<CardsScreenTypes.ContinueWatching> CREATOR = new ContinueWatchingCreator();

        /**
         * Контекст карточек
         */
        public final CardsContext cardsContext;

        /**
         * Список разрешённых типов контента
         */
        public final List contentTypes;

        public ContinueWatching(CardsContext cardsContext, List list) {
            super(0);
            Intrinsics.checkNotNullParameter(cardsContext, "cardsContext");
            Intrinsics.checkNotNullParameter(list, "contentTypes");
            this.cardsContext = cardsContext;
            this.contentTypes = list;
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
            if (!(obj instanceof CardsScreenTypes.ContinueWatching)) {
                return false;
            }
            CardsScreenTypes.ContinueWatching continueWatching = (CardsScreenTypes.ContinueWatching) obj;
            if (!Intrinsics.areEqual(this.cardsContext, continueWatching.cardsContext)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.contentTypes, continueWatching.contentTypes)) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return this.contentTypes.hashCode() + (this.cardsContext.hashCode() * 31);
        }

        @Override
        public final String toString() {
            return "ContinueWatching(cardsContext=" + this.cardsContext + ", contentTypes=" + this.contentTypes + ")";
        }

        @Override
        public final void writeToParcel(Parcel parcel, int i) {
            Intrinsics.checkNotNullParameter(parcel, "dest");
            // Write order matches the other context-and-list variants, so all three creators read
            // the same sequence.
            parcel.writeSerializable(this.cardsContext);
            List list = this.contentTypes;
            parcel.writeInt(list.size());
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                ((ContentType) iterator.next()).writeToParcel(parcel, i);
            }
        }
    }

    /**
     * Adds a person id ahead of the context and list, and it is the only variant whose parcel
     * starts with a string followed by a serialized object.
     */
    public static final class PersonCards extends CardsScreenTypes {

        public static final Parcelable.Creator<CardsScreenTypes.PersonCards> CREATOR = new PersonCardsCreator();

        /**
         * id человека
         */
        public final String personId;

        /**
         * Контекст карточек
         */
        public final CardsContext cardsContext;

        /**
         * Список разрешённых типов контента
         */
        public final List contentTypes;

        public PersonCards(String personId, CardsContext cardsContext, List list) {
            super(0);
            Intrinsics.checkNotNullParameter(personId, "personId");
            Intrinsics.checkNotNullParameter(cardsContext, "cardsContext");
            Intrinsics.checkNotNullParameter(list, "contentTypes");
            this.personId = personId;
            this.cardsContext = cardsContext;
            this.contentTypes = list;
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
            if (!(obj instanceof CardsScreenTypes.PersonCards)) {
                return false;
            }
            CardsScreenTypes.PersonCards personCards = (CardsScreenTypes.PersonCards) obj;
            if (!Intrinsics.areEqual(this.personId, personCards.personId)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.cardsContext, personCards.cardsContext)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.contentTypes, personCards.contentTypes)) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // Three-term chain: personId hash 1, context hash 2 and list hash 3 give (1*31 + 2)*31
            // + 3 = 1026.
            return this.contentTypes.hashCode() + ((this.cardsContext.hashCode() + (this.personId.hashCode() * 31)) * 31);
        }

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder("PersonCards(personId=");
            sb.append(this.personId);
            sb.append(", cardsContext=");
            sb.append(this.cardsContext);
            sb.append(", contentTypes=");
            // Unlike the other variants, the list and closing parenthesis go through
            // ListAppenders.appendList rather than string concatenation.
            return ListAppenders.appendList(sb, this.contentTypes, ")");
        }

        @Override
        public final void writeToParcel(Parcel parcel, int i) {
            Intrinsics.checkNotNullParameter(parcel, "dest");
            // Parcel order is personId, serialized context, count, then each ContentType; a reader
            // that skips the id would misread every later value.
            parcel.writeString(this.personId);
            parcel.writeSerializable(this.cardsContext);
            List list = this.contentTypes;
            parcel.writeInt(list.size());
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                ((ContentType) iterator.next()).writeToParcel(parcel, i);
            }
        }
    }

    // The argument is ignored.
    public CardsScreenTypes(int i) {
        // Every variant passes 0 here, and the value goes nowhere; construction always ends in the
        // private no-argument constructor.
        this();
    }

    /**
     * Code outside this class, including any subclass declared elsewhere, can only reach this
     * constructor through the public int overload.
     */
    private CardsScreenTypes() {
    }
}
