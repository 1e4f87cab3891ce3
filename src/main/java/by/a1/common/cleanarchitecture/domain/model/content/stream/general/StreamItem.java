/*
 * Immutable description of a playable stream: url and protocol, a resume offset in milliseconds,
 * an optional heartbeat, a list of multiple-heartbeat entries, optional analytics and player
 * settings, and a required DRM description. It gathers the other stream models, and writeToParcel
 * nests their own parcel output inside its own in a fixed order. Nullable nested items are written
 * behind a 0/1 presence flag, and the heartbeat list as a count followed by its elements. The
 * required protocol and drmItem are written without a flag. equals and hashCode span all eight
 * fields, so any change in a nested item gives a different value.
 */
package by.a1.common.cleanarchitecture.domain.model.content.stream.general;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.cleanarchitecture.domain.model.content.stream.analytics.PlayerAnalyticsInfoItem;
import by.a1.common.cleanarchitecture.domain.model.content.stream.drm.DrmItem;
import by.a1.common.cleanarchitecture.domain.model.content.stream.heartbeat.HeartbeatInfoItem;
import by.a1.common.cleanarchitecture.domain.model.content.stream.heartbeat.multiple.MultipleHeartbeatInfoItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class StreamItem implements Parcelable {

    public static final Parcelable.Creator<StreamItem> CREATOR = new Parcelable.Creator<StreamItem>() {
        @Override
        public StreamItem createFromParcel(Parcel parcel) {
            String url = parcel.readString();
            StreamProtocol protocol = StreamProtocol.CREATOR.createFromParcel(parcel);
            long lastVideoOffsetMs = parcel.readLong();
            HeartbeatInfoItem heartbeat = parcel.readInt() == 0 ? null : HeartbeatInfoItem.CREATOR.createFromParcel(parcel);
            int size = parcel.readInt();
            List<MultipleHeartbeatInfoItem> multipleHeartbeats = new ArrayList<>(size);
            for (int index = 0; index < size; index++) {
                multipleHeartbeats.add(MultipleHeartbeatInfoItem.CREATOR.createFromParcel(parcel));
            }
            PlayerAnalyticsInfoItem analytics = parcel.readInt() == 0 ? null : PlayerAnalyticsInfoItem.CREATOR.createFromParcel(parcel);
            StreamPlayerItem streamPlayer = parcel.readInt() == 0 ? null : StreamPlayerItem.CREATOR.createFromParcel(parcel);
            return new StreamItem(url, protocol, lastVideoOffsetMs, heartbeat, multipleHeartbeats, analytics, streamPlayer,
                    DrmItem.CREATOR.createFromParcel(parcel));
        }

        @Override
        public StreamItem[] newArray(int size) {
            return new StreamItem[size];
        }
    };
    public final PlayerAnalyticsInfoItem analytics;
    public final DrmItem drmItem;
    public final HeartbeatInfoItem heartbeat;
    public final StreamProtocol protocol;
    public final StreamPlayerItem streamPlayer;
    public final String url;
    public final long lastVideoOffsetMs;
    /**
     * Held as Object but treated as a List of MultipleHeartbeatInfoItem by writeToParcel. It must
     * be non-null, since equals, hashCode and writeToParcel all dereference it.
     */
    public final Object multipleHeartbeats;

    /**
     * Only url, protocol and drmItem are checked non-null here. heartbeat, analytics and
     * streamPlayer may be null, and the list is stored as given.
     */
    public StreamItem(String url, StreamProtocol protocol, long lastVideoOffsetMs, HeartbeatInfoItem heartbeat, List multipleHeartbeats, PlayerAnalyticsInfoItem analytics, StreamPlayerItem streamPlayer, DrmItem drmItem) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(protocol, "protocol");
        Intrinsics.checkNotNullParameter(drmItem, "drmItem");
        this.url = url;
        this.protocol = protocol;
        this.lastVideoOffsetMs = lastVideoOffsetMs;
        this.heartbeat = heartbeat;
        this.multipleHeartbeats = multipleHeartbeats;
        this.analytics = analytics;
        this.streamPlayer = streamPlayer;
        this.drmItem = drmItem;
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
        if (!(obj instanceof StreamItem)) {
            return false;
        }
        StreamItem streamItem = (StreamItem) obj;
        // A single short-circuit test over all fields in declaration order. The heartbeat list is
        // compared with its own equals, so for a List the element order matters.
        if (!Intrinsics.areEqual(this.url, streamItem.url) || this.protocol != streamItem.protocol || this.lastVideoOffsetMs != streamItem.lastVideoOffsetMs || !Intrinsics.areEqual(this.heartbeat, streamItem.heartbeat) || !this.multipleHeartbeats.equals(streamItem.multipleHeartbeats) || !Intrinsics.areEqual(this.analytics, streamItem.analytics) || !Intrinsics.areEqual(this.streamPlayer, streamItem.streamPlayer) || !Intrinsics.areEqual(this.drmItem, streamItem.drmItem)) {
            return false;
        }
        return true;
    }

    public final long getLastVideoOffsetMs() {
        return this.lastVideoOffsetMs;
    }

    @Override
    public final int hashCode() {
        // Uses the same 31-multiplier fold in field order: each null optional adds 0, and the long
        // offset is folded by XORing its high and low 32 bits.
        int hashCode = (this.protocol.hashCode() + (this.url.hashCode() * 31)) * 31;
        long lastVideoOffsetMs = this.lastVideoOffsetMs;
        HeartbeatInfoItem heartbeat = this.heartbeat;
        int hashCode2 = (((hashCode + ((int) (lastVideoOffsetMs ^ (lastVideoOffsetMs >>> 32)))) * 31) + (heartbeat == null ? 0 : heartbeat.hashCode())) * 31;
        int hashCode3 = (this.multipleHeartbeats.hashCode() + hashCode2) * 31;
        PlayerAnalyticsInfoItem analytics = this.analytics;
        int hashCode4 = (hashCode3 + (analytics == null ? 0 : analytics.hashCode())) * 31;
        StreamPlayerItem streamPlayer = this.streamPlayer;
        int hashCode5 = (hashCode4 + (streamPlayer != null ? streamPlayer.hashCode() : 0)) * 31;
        return this.drmItem.hashCode() + hashCode5;
    }

    @Override
    public final String toString() {
        return "StreamItem(url=" + this.url + ", protocol=" + this.protocol + ", lastVideoOffsetMs=" + this.lastVideoOffsetMs + ", heartbeat=" + this.heartbeat + ", multipleHeartbeats=" + this.multipleHeartbeats + ", analytics=" + this.analytics + ", streamPlayer=" + this.streamPlayer + ", drmItem=" + this.drmItem + ")";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.url);
        // protocol needs no presence flag because the constructor requires it.
        this.protocol.writeToParcel(parcel, flags);
        parcel.writeLong(this.lastVideoOffsetMs);
        HeartbeatInfoItem heartbeat = this.heartbeat;
        // Each optional item writes 0 alone when absent, or 1 followed by its own fields, so the
        // reader must check the flag before reading the nested item.
        if (heartbeat == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            heartbeat.writeToParcel(parcel, flags);
        }
        List multipleHeartbeats = (List) this.multipleHeartbeats;
        // The count goes first, then each element, so an empty list writes only 0.
        parcel.writeInt(multipleHeartbeats.size());
        Iterator it = multipleHeartbeats.iterator();
        while (it.hasNext()) {
            ((MultipleHeartbeatInfoItem) it.next()).writeToParcel(parcel, flags);
        }
        PlayerAnalyticsInfoItem analytics = this.analytics;
        if (analytics == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            analytics.writeToParcel(parcel, flags);
        }
        StreamPlayerItem streamPlayer = this.streamPlayer;
        if (streamPlayer == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            streamPlayer.writeToParcel(parcel, flags);
        }
        // drmItem is always written last and without a flag, so any field inserted before it
        // shifts where the reader finds it.
        this.drmItem.writeToParcel(parcel, flags);
    }
}
