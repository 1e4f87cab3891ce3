/*
 * Immutable Parcelable record of ten values describing one piece of content: its identity, an
 * optional playback identity, a parent id, the playable type, an optional purchasable identity,
 * the free and erotic flags, a platform list, and an optional certification rating and promo code.
 * The constructor rejects a null identity, playableType or platform list, and the other references
 * may be null. equals, hashCode, toString and writeToParcel all visit the fields in declaration
 * order. copyWithIdentity builds a new instance that differs only in the playback identity.
 */
package by.a1.common.cleanarchitecture.domain.model.content.accessability.watchavailability;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.cleanarchitecture.domain.model.content.base.ContentCertificationRatingItem;
import by.a1.common.cleanarchitecture.domain.model.promo.promocode.PromoCodeItem;
import by.a1.common.content.ContentIdentity;
import by.a1.common.content.ContentType;
import by.a1.common.content.purchasableContent.PurchasableIdentity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class WatchAvailabilityParams implements Parcelable {

    /**
     * Android finds the Parcelable factory through this public static CREATOR field. Whatever it
     * reads must take values in the exact order and with the same presence flags that
     * writeToParcel writes.
     */
    public static final Creator<WatchAvailabilityParams> CREATOR = new Creator<WatchAvailabilityParams>() {
        @Override
        public WatchAvailabilityParams createFromParcel(Parcel parcel) {
            ContentIdentity identity = ContentIdentity.CREATOR.createFromParcel(parcel);
            ContentIdentity playbackIdentity = parcel.readInt() == 0 ? null : ContentIdentity.CREATOR.createFromParcel(parcel);
            String parentId = parcel.readString();
            ContentType playableType = ContentType.CREATOR.createFromParcel(parcel);
            PurchasableIdentity.Content purchasableIdentity = parcel.readInt() == 0 ? null : PurchasableIdentity.Content.CREATOR.createFromParcel(parcel);
            boolean isFree = parcel.readInt() != 0;
            List<String> platforms = parcel.createStringArrayList();
            ContentCertificationRatingItem certification = parcel.readInt() == 0 ? null : ContentCertificationRatingItem.CREATOR.createFromParcel(parcel);
            PromoCodeItem promoCode = parcel.readInt() == 0 ? null : PromoCodeItem.CREATOR.createFromParcel(parcel);
            return new WatchAvailabilityParams(identity, playbackIdentity, parentId, playableType, purchasableIdentity, isFree,
                    platforms, certification, promoCode, parcel.readInt() != 0);
        }

        @Override
        public WatchAvailabilityParams[] newArray(int size) {
            return new WatchAvailabilityParams[size];
        }
    };

    public final ContentIdentity identity;
    public final ContentIdentity playbackIdentity;
    public final String parentId;
    public final ContentType playableType;
    public final PurchasableIdentity.Content purchasableIdentity;
    public final boolean isFree;
    /**
     * The list is written with writeStringList, so every element must be a String for the parcel
     * to round-trip.
     */
    public final List platforms;
    public final ContentCertificationRatingItem contentCertificationRatingItem;
    public final PromoCodeItem promoCodeItem;
    public final boolean isErotic;

    public WatchAvailabilityParams(ContentIdentity identity,
                                   ContentIdentity playbackIdentity,
                                   String parentId,
                                   ContentType playableType,
                                   PurchasableIdentity.Content purchasableIdentity,
                                   boolean isFree,
                                   List allowedDownloadPlatform,
                                   ContentCertificationRatingItem contentCertificationRatingItem,
                                   PromoCodeItem promoCodeItem,
                                   boolean isErotic) {
        Intrinsics.checkNotNullParameter(identity, "identity");
        Intrinsics.checkNotNullParameter(playableType, "playableType");
        // The check is labelled "platforms", after the field, even though the parameter is named
        // allowedDownloadPlatform.
        Intrinsics.checkNotNullParameter(allowedDownloadPlatform, "platforms");

        this.identity = identity;
        this.playbackIdentity = playbackIdentity;
        this.parentId = parentId;
        this.playableType = playableType;
        this.purchasableIdentity = purchasableIdentity;
        this.isFree = isFree;
        this.platforms = allowedDownloadPlatform;
        this.contentCertificationRatingItem = contentCertificationRatingItem;
        this.promoCodeItem = promoCodeItem;
        this.isErotic = isErotic;
    }

    @Override
    public final int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors or other special
        // objects.
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof WatchAvailabilityParams)) {
            return false;
        } else {
            WatchAvailabilityParams params = (WatchAvailabilityParams) other;
            if (!Intrinsics.areEqual(this.identity, params.identity)) {
                return false;
            } else if (!Intrinsics.areEqual(this.playbackIdentity, params.playbackIdentity)) {
                return false;
            } else if (!Intrinsics.areEqual(this.parentId, params.parentId)) {
                return false;
            } else if (this.playableType != params.playableType) {
                return false;
            } else if (!Intrinsics.areEqual(this.purchasableIdentity, params.purchasableIdentity)) {
                return false;
            } else if (this.isFree != params.isFree) {
                return false;
            } else if (!Intrinsics.areEqual(this.platforms, params.platforms)) {
                return false;
            } else if (!Intrinsics.areEqual(this.contentCertificationRatingItem, params.contentCertificationRatingItem)) {
                return false;
            } else if (!Intrinsics.areEqual(this.promoCodeItem, params.promoCodeItem)) {
                return false;
            } else {
                return this.isErotic == params.isErotic;
            }
        }
    }

    @Override
    public final int hashCode() {
        // The hash uses the usual 31-multiplier chain: each step adds a field's hash and
        // multiplies by 31. Null fields add 0, and booleans add 1231 for true or 1237 for false.
        // identity and playableType are dereferenced without a null check, which relies on the
        // constructor having rejected null for both.
        int result = this.identity.hashCode() * 31;
        ContentIdentity playback = this.playbackIdentity;
        result = (result + (playback == null ? 0 : playback.hashCode())) * 31;
        String parent = this.parentId;
        result = (result + (parent == null ? 0 : parent.hashCode())) * 31;
        result = (this.playableType.hashCode() + result) * 31;
        PurchasableIdentity.Content purchasable = this.purchasableIdentity;
        // The purchasable identity contributes the hash of its wrapped value
        result = ((((result + (purchasable == null ? 0 : purchasable.getContentIdentity().hashCode())) * 31
                + (this.isFree ? 1231 : 1237)) * 31) + this.platforms.hashCode()) * 31;
        ContentCertificationRatingItem certification = this.contentCertificationRatingItem;
        result = (result + (certification == null ? 0 : certification.hashCode())) * 31;
        PromoCodeItem promoCode = this.promoCodeItem;
        // For example, with everything before promoCode summing to h, a null promo code and
        // isErotic true give h * 31 + 1231.
        return (result + (promoCode != null ? promoCode.hashCode() : 0)) * 31 + (this.isErotic ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return "WatchAvailabilityParams(identity=" + this.identity + ", playbackIdentity=" + this.playbackIdentity + ", parentId=" + this.parentId + ", playableType=" + this.playableType + ", purchasableIdentity=" + this.purchasableIdentity + ", free=" + this.isFree + ", platforms=" + this.platforms + ", contentCertificationRatingItem=" + this.contentCertificationRatingItem + ", promoCodeItem=" + this.promoCodeItem + ", isErotic=" + this.isErotic + ")";
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        // identity is written directly with no presence flag, because the constructor guarantees
        // it is non-null.
        this.identity.writeToParcel(dest, flags);
        ContentIdentity playback = this.playbackIdentity;
        if (playback == null) {
            // A null playbackIdentity writes only the int 0 and nothing else, so the reader must
            // check this flag before reading a ContentIdentity.
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            playback.writeToParcel(dest, flags);
        }

        // Parcel.writeString accepts null itself, so parentId needs no separate presence flag.
        dest.writeString(this.parentId);
        this.playableType.writeToParcel(dest, flags);
        PurchasableIdentity.Content purchasable = this.purchasableIdentity;
        if (purchasable == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            purchasable.writeToParcel(dest, flags);
        }

        // Booleans are stored as ints, 1 for true and 0 for false.
        dest.writeInt(this.isFree ? 1 : 0);
        dest.writeStringList(this.platforms);
        ContentCertificationRatingItem certification = this.contentCertificationRatingItem;
        if (certification == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            certification.writeToParcel(dest, flags);
        }

        PromoCodeItem promoCode = this.promoCodeItem;
        if (promoCode == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            promoCode.writeToParcel(dest, flags);
        }

        dest.writeInt(this.isErotic ? 1 : 0);
    }

    /**
     * Copies every field of params except playbackIdentity, which is taken from the argument and
     * may be null. The original identity is kept, so the copy differs from params only in the
     * second field. The same list instance is shared between the two objects, not copied.
     */
    public static WatchAvailabilityParams copyWithIdentity(WatchAvailabilityParams params, ContentIdentity playbackIdentity) {
        ContentIdentity identity = params.identity;
        String parentId = params.parentId;
        ContentType playableType = params.playableType;
        PurchasableIdentity.Content purchasableIdentity = params.purchasableIdentity;
        boolean isFree = params.isFree;
        List platformList = params.platforms;
        ContentCertificationRatingItem certification = params.contentCertificationRatingItem;
        PromoCodeItem promoCode = params.promoCodeItem;
        boolean isErotic = params.isErotic;
        Intrinsics.checkNotNullParameter(identity, "identity");
        Intrinsics.checkNotNullParameter(playableType, "playableType");
        Intrinsics.checkNotNullParameter(platformList, "platforms");
        return new WatchAvailabilityParams(identity, playbackIdentity, parentId, playableType, purchasableIdentity, isFree, platformList, certification, promoCode, isErotic);
    }
}
