/*
 * Immutable bundle of six required strings describing the user, application, watch session and
 * resource, carried with player analytics and parcelable between components. Every field is
 * checked non-null at construction, so equals, hashCode and writeToParcel dereference them without
 * any null handling. The parcel layout is just the six strings in constructor order, and CREATOR
 * must read them back in that same order.
 */
package by.a1.common.cleanarchitecture.domain.model.content.stream.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerAnalyticsAdditionalParams implements Parcelable {

    public static final Parcelable.Creator<PlayerAnalyticsAdditionalParams> CREATOR = new Parcelable.Creator<PlayerAnalyticsAdditionalParams>() {
        @Override
        public PlayerAnalyticsAdditionalParams createFromParcel(Parcel parcel) {
            return new PlayerAnalyticsAdditionalParams(parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString());
        }

        @Override
        public PlayerAnalyticsAdditionalParams[] newArray(int size) {
            return new PlayerAnalyticsAdditionalParams[size];
        }
    };
    public final String applicationId;
    public final String resourceType;
    public final String resourceUid;
    public final String userId;
    public final String userType;
    public final String watchSessionId;

    /**
     * Parameters arrive as userType, userId, applicationId, watchSessionId, resourceType,
     * resourceUid, which is not the field declaration order. Because all six are plain strings
     * passed by position, swapping two arguments still compiles and only shows up as wrong values.
     */
    public PlayerAnalyticsAdditionalParams(String userType, String userId, String applicationId, String watchSessionId, String resourceType, String resourceUid) {
        Intrinsics.checkNotNullParameter(userType, "userType");
        Intrinsics.checkNotNullParameter(userId, "userId");
        Intrinsics.checkNotNullParameter(applicationId, "applicationId");
        Intrinsics.checkNotNullParameter(watchSessionId, "watchSessionId");
        Intrinsics.checkNotNullParameter(resourceType, "resourceType");
        Intrinsics.checkNotNullParameter(resourceUid, "resourceUid");
        this.userType = userType;
        this.userId = userId;
        this.applicationId = applicationId;
        this.watchSessionId = watchSessionId;
        this.resourceType = resourceType;
        this.resourceUid = resourceUid;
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
        if (!(obj instanceof PlayerAnalyticsAdditionalParams)) {
            return false;
        }
        PlayerAnalyticsAdditionalParams playerAnalyticsAdditionalParams = (PlayerAnalyticsAdditionalParams) obj;
        if (!Intrinsics.areEqual(this.userType, playerAnalyticsAdditionalParams.userType)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.userId, playerAnalyticsAdditionalParams.userId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.applicationId, playerAnalyticsAdditionalParams.applicationId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.watchSessionId, playerAnalyticsAdditionalParams.watchSessionId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.resourceType, playerAnalyticsAdditionalParams.resourceType)) {
            return false;
        }
        return Intrinsics.areEqual(this.resourceUid, playerAnalyticsAdditionalParams.resourceUid);
    }

    @Override
    public final int hashCode() {
        // Folds the fields left to right in constructor order with multiplier 31. It starts from
        // userType.hashCode()*31 and adds resourceUid's hash last without a further multiplier.
        return this.resourceUid.hashCode() + ((((this.userType.hashCode() * 31 + this.userId.hashCode()) * 31
                + this.applicationId.hashCode()) * 31 + this.watchSessionId.hashCode()) * 31 + this.resourceType.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        return "PlayerAnalyticsAdditionalParams(userType=" + this.userType + ", userId=" + this.userId + ", applicationId="
                + this.applicationId + ", watchSessionId=" + this.watchSessionId + ", resourceType="
                + this.resourceType + ", resourceUid=" + this.resourceUid + ")";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        // Strings go out in constructor order, and the reading side must use the same order or
        // values land in the wrong fields.
        parcel.writeString(this.userType);
        parcel.writeString(this.userId);
        parcel.writeString(this.applicationId);
        parcel.writeString(this.watchSessionId);
        parcel.writeString(this.resourceType);
        parcel.writeString(this.resourceUid);
    }
}
