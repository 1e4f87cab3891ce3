/*
 * Holds a heartbeat target, a URL string plus a millisecond interval, as an immutable value that
 * can travel through an Android Parcel. writeToParcel puts the URL first and the interval second,
 * and CREATOR reads them back in that order before calling the constructor, so a new field must go
 * at the same position on both sides. equals and hashCode both use exactly these two fields.
 */
package by.a1.common.cleanarchitecture.domain.model.content.stream.heartbeat;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class HeartbeatInfoItem implements Parcelable {
    public static final Parcelable.Creator<HeartbeatInfoItem> CREATOR = new Parcelable.Creator<HeartbeatInfoItem>() {

        @Override
        public HeartbeatInfoItem createFromParcel(Parcel parcel) {
            String url = parcel.readString();
            long intervalMs = parcel.readLong();
            // The reads run URL then interval to mirror writeToParcel, while the constructor takes
            // the interval first, so the read order, not the argument order, is what must match
            // the write side.
            return new HeartbeatInfoItem(intervalMs, url);
        }

        @Override
        public HeartbeatInfoItem[] newArray(int size) {
            return new HeartbeatInfoItem[size];
        }
    };

    public final String url;
    public final long intervalMs;

    public HeartbeatInfoItem(long intervalMs, String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
        this.intervalMs = intervalMs;
    }

    public final long getIntervalMs() {
        return intervalMs;
    }

    public final String getUrl() {
        return url;
    }

    @Override
    public final int describeContents() {
        // Returning 0 declares that the flattened contents hold no file descriptors.
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HeartbeatInfoItem)) {
            return false;
        }
        HeartbeatInfoItem item = (HeartbeatInfoItem) other;
        if (!Intrinsics.areEqual(url, item.url)) {
            return false;
        }
        return intervalMs == item.intervalMs;
    }

    @Override
    public final int hashCode() {
        int result = url.hashCode() * 31;
        long intervalMs = this.intervalMs;
        // The interval is folded to an int by XOR-ing its high 32 bits into its low ones; for
        // 30000 ms the high half is zero, so the result is url.hashCode() * 31 + 30000.
        return result + (int) (intervalMs ^ intervalMs >>> 32);
    }

    @Override
    public final String toString() {
        return "HeartbeatInfoItem(url=" + url + ", intervalMs=" + intervalMs + ")";
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeString(url);
        dest.writeLong(intervalMs);
    }
}
