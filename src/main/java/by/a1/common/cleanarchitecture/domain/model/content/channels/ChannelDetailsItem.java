/*
 * Bundles what a channel screen needs: the descriptive info record, a tri-state favourite flag,
 * programme events grouped by day, playback info, watch-availability parameters and an optional
 * distribution string. The id is not passed in but copied from the info record, so identity always
 * follows info. Equality, hashing and parcel writing cover the same six values in constructor
 * order. Nullable values are marked or null-tolerant, and the event list is written as a count
 * followed by each element.
 */
package by.a1.common.cleanarchitecture.domain.model.content.channels;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.cleanarchitecture.domain.model.content.accessability.watchavailability.WatchAvailabilityParams;
import by.a1.common.cleanarchitecture.domain.model.content.events.EventsByDay;
import by.a1.common.cleanarchitecture.domain.model.content.playable.PlayableContentInfo;
import by.a1.common.features.difflist.WithId;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ChannelDetailsItem implements WithId, Parcelable {
    /**
     * This is a Boolean rather than a boolean, so null stands apart from true and false and keeps
     * that meaning in equals, hashCode and the parcel.
     */
    public final Boolean favorite;
    public final ChannelDetailsInfoItem info;
    public final String id;
    public final PlayableContentInfo playableInfo;
    public final List<EventsByDay> eventsByDayList;
    public final String distribution;
    public final WatchAvailabilityParams watchAvailabilityParams;
    public static final Creator<ChannelDetailsItem> CREATOR = new Creator<ChannelDetailsItem>() {
        @Override
        public ChannelDetailsItem createFromParcel(Parcel parcel) {
            Boolean favorite = parcel.readInt() == 0 ? null : parcel.readInt() != 0;
            ChannelDetailsInfoItem info = ChannelDetailsInfoItem.CREATOR.createFromParcel(parcel);
            int size = parcel.readInt();
            List<EventsByDay> events = new ArrayList<>(size);
            for (int index = 0; index < size; index++) {
                events.add(EventsByDay.CREATOR.createFromParcel(parcel));
            }
            PlayableContentInfo playableInfo = PlayableContentInfo.CREATOR.createFromParcel(parcel);
            WatchAvailabilityParams params = WatchAvailabilityParams.CREATOR.createFromParcel(parcel);
            return new ChannelDetailsItem(favorite, info, events, playableInfo, params, parcel.readString());
        }

        @Override
        public ChannelDetailsItem[] newArray(int size) {
            return new ChannelDetailsItem[size];
        }
    };

    public ChannelDetailsItem(Boolean favorite,
            ChannelDetailsInfoItem info,
            List<EventsByDay> eventsByDayList,
            PlayableContentInfo playableInfo,
            WatchAvailabilityParams watchAvailabilityParams,
            String distribution) {
        Intrinsics.checkNotNullParameter(info, "info");
        Intrinsics.checkNotNullParameter(eventsByDayList, "eventsByDayList");
        Intrinsics.checkNotNullParameter(playableInfo, "playableInfo");
        Intrinsics.checkNotNullParameter(watchAvailabilityParams, "watchAvailabilityParams");
        this.favorite = favorite;
        this.info = info;
        this.eventsByDayList = eventsByDayList;
        this.playableInfo = playableInfo;
        this.watchAvailabilityParams = watchAvailabilityParams;
        this.distribution = distribution;
        // The id is taken from info after the null check above, so it can never disagree with
        // info.id. For the same reason equals compares info instead of id.
        this.id = info.id;
    }

    public final ChannelDetailsInfoItem getInfo() {
        return this.info;
    }

    public final PlayableContentInfo getPlayableInfo() {
        return this.playableInfo;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ChannelDetailsItem)) {
            return false;
        } else {
            ChannelDetailsItem item = (ChannelDetailsItem) other;
            if (!Intrinsics.areEqual(this.favorite, item.favorite)) {
                return false;
            } else if (!Intrinsics.areEqual(this.info, item.info)) {
                return false;
            } else if (!Intrinsics.areEqual(this.eventsByDayList, item.eventsByDayList)) {
                return false;
            } else if (!Intrinsics.areEqual(this.playableInfo, item.playableInfo)) {
                return false;
            } else if (!Intrinsics.areEqual(this.watchAvailabilityParams, item.watchAvailabilityParams)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.distribution, item.distribution);
            }
        }
    }

    @Override
    public final String getId() {
        return this.id;
    }

    @Override
    public final int hashCode() {
        Boolean favorite = this.favorite;
        // A null favourite hashes as 0, while true gives 1231 times 31, that is 38161, before
        // info's hash is added.
        int favoriteHash = (favorite == null ? 0 : favorite.hashCode()) * 31;
        // Adding info's hash to favoriteHash and then multiplying by 31 gives the same value as
        // the usual favourite-first sequence, so the field order still matches equals.
        int eventsHash = ((this.info.hashCode() + favoriteHash) * 31 + this.eventsByDayList.hashCode()) * 31;
        int playableHash = (this.playableInfo.hashCode() + eventsHash) * 31;
        int availabilityHash = (this.watchAvailabilityParams.hashCode() + playableHash) * 31;
        String distribution = this.distribution;
        // distribution is nullable and adds 0 when missing. It is the last term and is not
        // multiplied.
        return availabilityHash + (distribution != null ? distribution.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "ChannelDetailsItem(isFavorite=" + this.favorite + ", info=" + this.info + ", eventsByDayList=" + this.eventsByDayList + ", playableInfo=" + this.playableInfo + ", watchAvailabilityParams=" + this.watchAvailabilityParams + ", distribution=" + this.distribution + ")";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        Boolean favorite = this.favorite;
        // Three-way marker: null writes 0 alone, false writes 1 then 0, and true writes 1 then 1.
        if (favorite == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(favorite ? 1 : 0);
        }

        this.info.writeToParcel(parcel, flags);
        List<EventsByDay> events = this.eventsByDayList;
        // The element count comes before the elements, so a reader knows how many EventsByDay
        // entries to consume. An empty list writes just 0.
        parcel.writeInt(events.size());
        Iterator<EventsByDay> iterator = events.iterator();

        while (iterator.hasNext()) {
            iterator.next().writeToParcel(parcel, flags);
        }

        this.playableInfo.writeToParcel(parcel, flags);
        this.watchAvailabilityParams.writeToParcel(parcel, flags);
        // writeString carries null itself, so a missing distribution needs no marker. It is the
        // final value in the layout.
        parcel.writeString(this.distribution);
    }
}
