/*
 * Closed family of parcelable access results for content, each carrying a reason type and an
 * allowed flag in the base class. Subscribed and all Purchased variants always pass allowed =
 * true, and only Other lets the caller choose. Each subclass keeps its own copy of the reason plus
 * any extra data, writes only those to the parcel and owns its creator. The base fields are
 * therefore restored through the subclass constructors. The shared toString prints only allowed
 * and reason, leaving out periods and dates.
 */
package by.a1.common.cleanarchitecture.domain.model.content.accessability;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.cleanarchitecture.domain.model.period.PeriodItem;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public abstract class ContentAccessStatus implements Parcelable {

    /**
     * Set once by the subclass constructor through super; the base constructor does not check it.
     */
    public final ContentAccessReasonType reason;
    public final boolean allowed;

    public ContentAccessStatus(ContentAccessReasonType reasonType, boolean allowed) {
        this.reason = reasonType;
        this.allowed = allowed;
    }

    @Override
    public final String toString() {
        return "ContentAccessStatus(allowed=" + this.allowed + ", reason=" + this.reason + ")";
    }

    /**
     * The only outcome whose allowed value comes from the caller, so it can also stand for access
     * that is not allowed.
     */
    public static final class Other extends ContentAccessStatus {

        public static final Parcelable.Creator<ContentAccessStatus.Other> CREATOR = new OtherCreator();

        public final ContentAccessReasonType accessReason;
        public final boolean allowed2;

        /**
         * super runs before checkParameter, so the base fields are already assigned when the
         * reason is checked.
         */
        public Other(ContentAccessReasonType accessReason, boolean allowed) {
            super(accessReason, allowed);
            Intrinsics.checkNotNullParameter(accessReason, "accessReason");
            this.accessReason = accessReason;
            this.allowed2 = allowed;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        /**
         * Only accessReason and allowed2 are written; the base reason and allowed are restored
         * from them through the constructor.
         */
        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            Intrinsics.checkNotNullParameter(dest, "dest");
            this.accessReason.writeToParcel(dest, flags);
            // The boolean is written as an int, 1 for true and 0 for false, after the reason.
            dest.writeInt(this.allowed2 ? 1 : 0);
        }
    }

    /**
     * Groups the purchase-based outcomes; it adds no fields and leaves the allowed flag to its
     * subclasses, which all pass true.
     */
    public static abstract class Purchased extends ContentAccessStatus {

        public Purchased(ContentAccessReasonType reasonType, boolean allowed) {
            super(reasonType, allowed);
        }

        public static final class RentActivated extends ContentAccessStatus.Purchased {

            public static final Parcelable.Creator<ContentAccessStatus.Purchased.RentActivated> CREATOR = new RentActivatedCreator();

            public final ContentAccessReasonType accessReason;
            public final PeriodItem availableForDuration;
            public final Date expiresAt;

            /**
             * allowed is fixed at true, and all three arguments go through checkParameter.
             */
            public RentActivated(ContentAccessReasonType accessReason, PeriodItem availableForDuration, Date expiresAt) {
                super(accessReason, true);
                Intrinsics.checkNotNullParameter(accessReason, "accessReason");
                Intrinsics.checkNotNullParameter(availableForDuration, "availableForDuration");
                Intrinsics.checkNotNullParameter(expiresAt, "expiresAt");
                this.accessReason = accessReason;
                this.availableForDuration = availableForDuration;
                this.expiresAt = expiresAt;
            }

            @Override
            public final int describeContents() {
                return 0;
            }

            @Override
            public final void writeToParcel(Parcel dest, int flags) {
                Intrinsics.checkNotNullParameter(dest, "dest");
                this.accessReason.writeToParcel(dest, flags);
                this.availableForDuration.writeToParcel(dest, flags);
                // The Date is written as a Serializable after the reason and the period, so the
                // reader must take the three in that same order.
                dest.writeSerializable(this.expiresAt);
            }
        }

        /**
         * Like RentActivated, with an additional startWatchingInPeriod written between the reason
         * and availableForDuration.
         */
        public static final class Rented extends ContentAccessStatus.Purchased {

            public static final Parcelable.Creator<ContentAccessStatus.Purchased.Rented> CREATOR = new RentedCreator();

            public final ContentAccessReasonType accessReason;
            public final PeriodItem startWatchingInPeriod;
            public final PeriodItem availableForDuration;
            public final Date expiresAt;

            /**
             * The four arguments arrive in parcel order (reason, start period, duration, expiry),
             * and all four go through checkParameter.
             */
            public Rented(ContentAccessReasonType accessReason, PeriodItem startWatchingInPeriod, PeriodItem availableForDuration, Date expiresAt) {
                super(accessReason, true);
                Intrinsics.checkNotNullParameter(accessReason, "accessReason");
                Intrinsics.checkNotNullParameter(startWatchingInPeriod, "startWatchingInPeriod");
                Intrinsics.checkNotNullParameter(availableForDuration, "availableForDuration");
                Intrinsics.checkNotNullParameter(expiresAt, "expiresAt");
                this.accessReason = accessReason;
                this.startWatchingInPeriod = startWatchingInPeriod;
                this.availableForDuration = availableForDuration;
                this.expiresAt = expiresAt;
            }

            @Override
            public final int describeContents() {
                return 0;
            }

            @Override
            public final void writeToParcel(Parcel dest, int flags) {
                Intrinsics.checkNotNullParameter(dest, "dest");
                this.accessReason.writeToParcel(dest, flags);
                this.startWatchingInPeriod.writeToParcel(dest, flags);
                this.availableForDuration.writeToParcel(dest, flags);
                dest.writeSerializable(this.expiresAt);
            }
        }

        /**
         * A purchase with no period or expiry; only the reason is written to the parcel.
         */
        public static final class Unlimited extends ContentAccessStatus.Purchased {

            public static final Parcelable.Creator<ContentAccessStatus.Purchased.Unlimited> CREATOR = new UnlimitedCreator();

            public final ContentAccessReasonType accessReason;

            public Unlimited(ContentAccessReasonType accessReason) {
                super(accessReason, true);
                Intrinsics.checkNotNullParameter(accessReason, "accessReason");
                this.accessReason = accessReason;
            }

            @Override
            public final int describeContents() {
                return 0;
            }

            @Override
            public final void writeToParcel(Parcel dest, int flags) {
                Intrinsics.checkNotNullParameter(dest, "dest");
                this.accessReason.writeToParcel(dest, flags);
            }
        }
    }

    /**
     * Like Unlimited, it holds only the reason and always passes allowed = true.
     */
    public static final class Subscribed extends ContentAccessStatus {

        public static final Parcelable.Creator<ContentAccessStatus.Subscribed> CREATOR = new SubscribedCreator();

        public final ContentAccessReasonType accessReason;

        public Subscribed(ContentAccessReasonType accessReason) {
            super(accessReason, true);
            Intrinsics.checkNotNullParameter(accessReason, "accessReason");
            this.accessReason = accessReason;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            Intrinsics.checkNotNullParameter(dest, "dest");
            this.accessReason.writeToParcel(dest, flags);
        }
    }
}
