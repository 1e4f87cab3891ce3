/*
 * Bundles a movie's VOD info and watch-availability parameters with optional playable info into
 * one immutable value that can be passed between Android components as a Parcelable. Equality,
 * hashing and toString cover all three fields. writeToParcel flattens them in a fixed order, and
 * the CREATOR must read them back in that same sequence.
 */
package by.a1.common.cleanarchitecture.domain.model.content.movies;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.cleanarchitecture.domain.model.content.accessability.watchavailability.WatchAvailabilityParams;
import by.a1.common.cleanarchitecture.domain.model.content.base.ContentBaseVodInfo;
import by.a1.common.cleanarchitecture.domain.model.content.playable.PlayableContentInfo;

import kotlin.jvm.internal.Intrinsics;
import unnamed.MovieDetailsItemCreator;

public final class MovieDetailsItem implements Parcelable {

    /**
     * Rebuilding from a Parcel goes through this creator, so whatever it reads must mirror the
     * write order in writeToParcel below.
     */
    public static final Creator<MovieDetailsItem> CREATOR = new MovieDetailsItemCreator(28);

    /**
     * playableInfo is the only reference the constructor does not pass to checkNotNullParameter,
     * and hashCode and writeToParcel both treat it as possibly null.
     */
    public final PlayableContentInfo playableInfo;
    public final ContentBaseVodInfo info;
    public final WatchAvailabilityParams watchAvailabilityParams;

    public MovieDetailsItem(PlayableContentInfo playableInfo, ContentBaseVodInfo info, WatchAvailabilityParams watchAvailabilityParams) {
        Intrinsics.checkNotNullParameter(info, "info");
        Intrinsics.checkNotNullParameter(watchAvailabilityParams, "watchAvailabilityParams");
        this.playableInfo = playableInfo;
        this.info = info;
        this.watchAvailabilityParams = watchAvailabilityParams;
    }

    public final ContentBaseVodInfo getInfo() {
        return this.info;
    }

    public final PlayableContentInfo getPlayableInfo() {
        return this.playableInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MovieDetailsItem)) {
            return false;
        }
        MovieDetailsItem movieDetailsItem = (MovieDetailsItem) obj;
        // Compares the three fields in declaration order after the same-instance shortcut; an
        // object of another class is never equal.
        return Intrinsics.areEqual(this.playableInfo, movieDetailsItem.playableInfo) && Intrinsics.areEqual(this.info, movieDetailsItem.info) && Intrinsics.areEqual(this.watchAvailabilityParams, movieDetailsItem.watchAvailabilityParams);
    }

    @Override
    public int hashCode() {
        PlayableContentInfo playableContentInfo = this.playableInfo;
        // Uses the usual multiply-by-31 chain, with a null playableInfo counting as 0; for example
        // a null playableInfo, an info hash of 2 and a watchAvailabilityParams hash of 5 give
        // 2*31+5 = 67.
        return this.watchAvailabilityParams.hashCode() + ((this.info.hashCode() + ((playableContentInfo == null ? 0 : playableContentInfo.hashCode()) * 31)) * 31);
    }

    @Override
    public String toString() {
        return "MovieDetailsItem(playableInfo=" + this.playableInfo + ", info=" + this.info + ", watchAvailabilityParams=" + this.watchAvailabilityParams + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        PlayableContentInfo playableContentInfo = this.playableInfo;
        // A leading int records presence: 0 means null and nothing follows, while 1 means the
        // nested PlayableContentInfo follows, so the reader must check this flag before reading
        // it.
        if (playableContentInfo == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            playableContentInfo.writeToParcel(parcel, flags);
        }
        // info and watchAvailabilityParams are written without a presence flag because the
        // constructor checks both as required.
        this.info.writeToParcel(parcel, flags);
        this.watchAvailabilityParams.writeToParcel(parcel, flags);
    }
}
