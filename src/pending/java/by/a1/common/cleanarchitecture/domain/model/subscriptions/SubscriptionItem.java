/*
 * Immutable record of one user subscription: a required id, product and plan id; optional expiry
 * and renewal dates, phase data and poster URL; and several status flags. The constructor derives
 * hasAccess and cancelable from the stored flags, and these two are never parceled or compared
 * themselves. copy builds a new instance that changes only the access-granted and canceling flags,
 * which is how those flags are updated while every field stays final. writeToParcel writes all
 * thirteen constructor values in a fixed order that the creator must mirror.
 */
package by.a1.common.cleanarchitecture.domain.model.subscriptions;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.cleanarchitecture.domain.model.content.base.ContentItemWithName;
import by.a1.common.cleanarchitecture.domain.model.product.ProductPhaseItem;
import by.a1.common.cleanarchitecture.domain.model.product.ProductPhaseType;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;
import by.a1.common.features.difflist.WithId;
import unnamed.ObjectUtils;
import kotlin.text.StringsKt;
import unnamed.SubscriptionItemCreator;

public final class SubscriptionItem implements Parcelable, WithId {
    /**
     * A dedicated creator class is used here, and it must read back exactly the sequence
     * writeToParcel produces, including the 0/1 presence markers before each phase.
     */
    public static final Parcelable.Creator<SubscriptionItem> CREATOR = new SubscriptionItemCreator();
    public final String id;
    public final ContentItemWithName product;
    public final String planId;
    public final Date expiresAt;
    public final boolean autoRenewable;
    public final Date renewAt;
    /**
     * Stored as given; the effective value is cancelable, which also requires isActive.
     */
    public final boolean cancelableInternal;
    public final boolean isActive;
    public final boolean isAccessGranted;
    public final boolean cancelingInProgress;
    public final ProductPhaseItem.Subscription phase;
    public final ProductPhaseItem.Subscription nextPhase;
    public final String posterUrl;
    public final boolean hasAccess;
    public final boolean cancelable;

    public SubscriptionItem(String id, ContentItemWithName product, String planId, Date expiresAt, boolean autoRenewable, Date renewAt, boolean cancelableInternal, boolean isActive, boolean isAccessGranted, boolean cancelingInProgress, ProductPhaseItem.Subscription phase, ProductPhaseItem.Subscription nextPhase, String posterUrl) {
        Intrinsics.checkNotNullParameter(id, "id");
        // id, product and planId must be non-null because hashCode and writeToParcel dereference
        // them; the dates, phases and posterUrl may be null.
        Intrinsics.checkNotNullParameter(product, "product");
        Intrinsics.checkNotNullParameter(planId, "planId");
        this.id = id;
        this.product = product;
        this.planId = planId;
        this.expiresAt = expiresAt;
        this.autoRenewable = autoRenewable;
        this.renewAt = renewAt;
        this.cancelableInternal = cancelableInternal;
        this.isActive = isActive;
        this.isAccessGranted = isAccessGranted;
        this.cancelingInProgress = cancelingInProgress;
        this.phase = phase;
        this.nextPhase = nextPhase;
        this.posterUrl = posterUrl;
        // Access holds if the subscription is active or access was granted separately; for
        // example, isActive false with isAccessGranted true gives hasAccess true.
        this.hasAccess = isActive || isAccessGranted;
        // The item counts as cancelable only while active: cancelableInternal true with isActive
        // false gives cancelable false.
        this.cancelable = cancelableInternal && isActive;
        Parcelable.Creator<ProductPhaseType> creator = ProductPhaseType.CREATOR;
        Parcelable.Creator<ProductPhaseType> nextCreator = ProductPhaseType.CREATOR;
    }

    // Bits 0x100 and 0x200 of the mask keep the current isAccessGranted and cancelingInProgress values.
    public static SubscriptionItem copy(SubscriptionItem subscriptionItem, boolean isAccessGranted, boolean cancelingInProgress, int mask) {
        String id = subscriptionItem.id;
        ContentItemWithName product = subscriptionItem.product;
        String planId = subscriptionItem.planId;
        Date expiresAt = subscriptionItem.expiresAt;
        boolean autoRenewable = subscriptionItem.autoRenewable;
        Date renewAt = subscriptionItem.renewAt;
        boolean cancelableInternal = subscriptionItem.cancelableInternal;
        boolean isActive = subscriptionItem.isActive;
        // For example, mask 0x100 with cancelingInProgress true keeps the old access flag but sets
        // canceling to true; mask 0 takes both arguments as passed.
        boolean newAccessGranted = (mask & 256) != 0 ? subscriptionItem.isAccessGranted : isAccessGranted;
        boolean newCancelingInProgress = (mask & 512) != 0 ? subscriptionItem.cancelingInProgress : cancelingInProgress;
        ProductPhaseItem.Subscription phase = subscriptionItem.phase;
        ProductPhaseItem.Subscription nextPhase = subscriptionItem.nextPhase;
        String posterUrl = subscriptionItem.posterUrl;
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(product, "product");
        Intrinsics.checkNotNullParameter(planId, "planId");
        // Building through the constructor, rather than copying the derived fields, recomputes
        // hasAccess and cancelable from the new flags; for example, granting access on an inactive
        // item yields hasAccess true.
        return new SubscriptionItem(id, product, planId, expiresAt, autoRenewable, renewAt, cancelableInternal, isActive, newAccessGranted, newCancelingInProgress, phase, nextPhase, posterUrl);
    }

    public final boolean getCancelable() {
        return this.cancelable;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SubscriptionItem)) {
            return false;
        }
        SubscriptionItem subscriptionItem = (SubscriptionItem) obj;
        // Compares the thirteen constructor fields. hasAccess and cancelable are left out because
        // they follow from isActive, isAccessGranted and cancelableInternal, which are compared.
        return Intrinsics.areEqual(this.id, subscriptionItem.id) && Intrinsics.areEqual(this.product, subscriptionItem.product) && Intrinsics.areEqual(this.planId, subscriptionItem.planId) && Intrinsics.areEqual(this.expiresAt, subscriptionItem.expiresAt) && this.autoRenewable == subscriptionItem.autoRenewable && Intrinsics.areEqual(this.renewAt, subscriptionItem.renewAt) && this.cancelableInternal == subscriptionItem.cancelableInternal && this.isActive == subscriptionItem.isActive && this.isAccessGranted == subscriptionItem.isAccessGranted && this.cancelingInProgress == subscriptionItem.cancelingInProgress && Intrinsics.areEqual(this.phase, subscriptionItem.phase) && Intrinsics.areEqual(this.nextPhase, subscriptionItem.nextPhase) && Intrinsics.areEqual(this.posterUrl, subscriptionItem.posterUrl);
    }

    @Override
    public final String getId() {
        return this.id;
    }

    public final int hashCode() {
        // Combines the fields in the same order as equals, multiplying by 31 between each. The
        // nullable dates, phases and posterUrl add 0 when null, and each boolean adds 1231 or
        // 1237, as Boolean.hashCode() would.
        int idHash = this.id.hashCode() * 31;
        int withPlanId = ObjectUtils.combineHash((this.product.hashCode() + idHash) * 31, 31, this.planId);
        Date date = this.expiresAt;
        int withExpiresAt = ((withPlanId + (date == null ? 0 : date.hashCode())) * 31 + (this.autoRenewable ? 1231 : 1237)) * 31;
        Date renewDate = this.renewAt;
        int withFlags = (((((withExpiresAt + (renewDate == null ? 0 : renewDate.hashCode())) * 31 + (this.cancelableInternal ? 1231 : 1237)) * 31 + (this.isActive ? 1231 : 1237)) * 31
                + (this.isAccessGranted ? 1231 : 1237)) * 31 + (this.cancelingInProgress ? 1231 : 1237)) * 31;
        ProductPhaseItem.Subscription subscription = this.phase;
        int withPhase = (withFlags + (subscription == null ? 0 : subscription.hashCode())) * 31;
        ProductPhaseItem.Subscription nextSubscription = this.nextPhase;
        int withNextPhase = (withPhase + (nextSubscription == null ? 0 : nextSubscription.hashCode())) * 31;
        String str = this.posterUrl;
        return withNextPhase + (str != null ? str.hashCode() : 0);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("SubscriptionItem(id=");
        sb.append(this.id);
        sb.append(", product=");
        sb.append(this.product);
        sb.append(", planId=");
        sb.append(this.planId);
        sb.append(", expiresAt=");
        sb.append(this.expiresAt);
        sb.append(", autoRenewable=");
        sb.append(this.autoRenewable);
        sb.append(", renewAt=");
        sb.append(this.renewAt);
        sb.append(", cancelableInternal=");
        sb.append(this.cancelableInternal);
        sb.append(", isActive=");
        sb.append(this.isActive);
        sb.append(", isAccessGranted=");
        sb.append(this.isAccessGranted);
        sb.append(", cancelingInProgress=");
        sb.append(this.cancelingInProgress);
        sb.append(", phase=");
        sb.append(this.phase);
        sb.append(", nextPhase=");
        sb.append(this.nextPhase);
        sb.append(", posterUrl=");
        return StringUtils.appendAndBuild(sb, this.posterUrl, ")");
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.id);
        // product is written inline with no presence marker, which relies on it being non-null;
        // its own writeToParcel decides its layout.
        this.product.writeToParcel(parcel, flags);
        parcel.writeString(this.planId);
        // The dates are written with writeSerializable, which accepts null, so the reader must get
        // them back with readSerializable and cast them to Date.
        parcel.writeSerializable(this.expiresAt);
        // Booleans are parceled as ints, 1 or 0, in constructor order.
        parcel.writeInt(this.autoRenewable ? 1 : 0);
        parcel.writeSerializable(this.renewAt);
        parcel.writeInt(this.cancelableInternal ? 1 : 0);
        parcel.writeInt(this.isActive ? 1 : 0);
        parcel.writeInt(this.isAccessGranted ? 1 : 0);
        parcel.writeInt(this.cancelingInProgress ? 1 : 0);
        ProductPhaseItem.Subscription subscription = this.phase;
        // Each phase is preceded by a presence int: a single 0 for null, or a 1 followed by the
        // phase's own fields.
        if (subscription == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            subscription.writeToParcel(parcel, flags);
        }
        ProductPhaseItem.Subscription nextSubscription = this.nextPhase;
        if (nextSubscription == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            nextSubscription.writeToParcel(parcel, flags);
        }
        // writeString accepts null, so posterUrl needs no marker; it is the last value in the
        // layout.
        parcel.writeString(this.posterUrl);
    }
}
