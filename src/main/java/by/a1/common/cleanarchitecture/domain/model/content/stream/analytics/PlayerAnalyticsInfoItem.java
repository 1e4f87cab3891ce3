/*
 * Immutable player analytics setting made of a url, a long interval and optional additional
 * parameters. Equality and hashing cover all three fields, and a null params hashes as 0.
 * writeToParcel writes the url and interval, then a presence flag, then the nested
 * PlayerAnalyticsAdditionalParams when it is present.
 */
package by.a1.common.cleanarchitecture.domain.model.content.stream.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerAnalyticsInfoItem implements Parcelable {

    public static final Parcelable.Creator<PlayerAnalyticsInfoItem> CREATOR = new Parcelable.Creator<PlayerAnalyticsInfoItem>() {
        @Override
        public PlayerAnalyticsInfoItem createFromParcel(Parcel parcel) {
            return new PlayerAnalyticsInfoItem(parcel.readString(), parcel.readLong(),
                    parcel.readInt() == 0 ? null : PlayerAnalyticsAdditionalParams.CREATOR.createFromParcel(parcel));
        }

        @Override
        public PlayerAnalyticsInfoItem[] newArray(int size) {
            return new PlayerAnalyticsInfoItem[size];
        }
    };
    /**
     * The only field allowed to be null: url is checked in the constructor, and intervalSec is a
     * primitive.
     */
    public final PlayerAnalyticsAdditionalParams params;
    public final String url;
    public final long intervalSec;

    public PlayerAnalyticsInfoItem(String url, long intervalSec, PlayerAnalyticsAdditionalParams params) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
        this.intervalSec = intervalSec;
        this.params = params;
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
        if (!(obj instanceof PlayerAnalyticsInfoItem)) {
            return false;
        }
        PlayerAnalyticsInfoItem playerAnalyticsInfoItem = (PlayerAnalyticsInfoItem) obj;
        if (!Intrinsics.areEqual(this.url, playerAnalyticsInfoItem.url)) {
            return false;
        }
        if (this.intervalSec != playerAnalyticsInfoItem.intervalSec) {
            return false;
        }
        return Intrinsics.areEqual(this.params, playerAnalyticsInfoItem.params);
    }

    @Override
    public final int hashCode() {
        int hashCode = this.url.hashCode() * 31;
        long intervalSec = this.intervalSec;
        // Folds the long interval into an int the way Long.hashCode does, by XORing its high and
        // low 32 bits. For example, 30 stays 30 because its high half is 0.
        int i = (hashCode + ((int) (intervalSec ^ (intervalSec >>> 32)))) * 31;
        PlayerAnalyticsAdditionalParams params = this.params;
        return i + (params == null ? 0 : params.hashCode());
    }

    @Override
    public final String toString() {
        return "PlayerAnalyticsInfoItem(url=" + this.url + ", intervalSec=" + this.intervalSec + ", params=" + this.params + ")";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.url);
        parcel.writeLong(this.intervalSec);
        PlayerAnalyticsAdditionalParams params = this.params;
        // Flag 0 ends the parcel when params is absent, and flag 1 is followed by the params' six
        // strings.
        if (params == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        params.writeToParcel(parcel, flags);
    }
}
