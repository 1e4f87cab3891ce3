/*
 * Immutable value holding one season's id and number together with a page of its episodes and
 * optional pagination, passed between Android components as a Parcelable. equals and hashCode
 * compare all four fields, so two pages of the same season with different episode lists are
 * different values. writeToParcel flattens the object in a fixed field order: the episode list as
 * a count followed by each EpisodeInSeasonItem, then the pagination behind a presence flag.
 * CREATOR must read that same layout back.
 */
package by.a1.common.cleanarchitecture.domain.model.content.series.season;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.cleanarchitecture.data.model.api.general.Pagination;
import by.a1.common.cleanarchitecture.domain.model.content.series.episode.EpisodeInSeasonItem;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ContentParcelCreator;

public final class SeasonEpisodesItem implements Parcelable {

    /**
     * The layout written by writeToParcel is the contract this creator reads back, so reordering
     * either side shifts every field after the change.
     */
    public static final Parcelable.Creator<SeasonEpisodesItem> CREATOR = new ContentParcelCreator(14);
    public final String seasonId;
    public final int seasonNumber;
    /**
     * Must be non-null and hold only EpisodeInSeasonItem elements, because equals, hashCode and
     * writeToParcel dereference it and writeToParcel casts each element.
     */
    public final ArrayList episodes;
    /**
     * Nullable: null is written as a 0 flag and counts as 0 in hashCode.
     */
    public final Pagination pagination;

    public SeasonEpisodesItem(String str, int i, ArrayList arrayList, Pagination pagination) {
        Intrinsics.checkNotNullParameter(str, "seasonId");
        this.seasonId = str;
        this.seasonNumber = i;
        this.episodes = arrayList;
        this.pagination = pagination;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // Short-circuits over id, number, episode list and pagination, and the list comparison
            // follows List.equals, so element order matters.
            return (obj instanceof SeasonEpisodesItem) && Intrinsics.areEqual(this.seasonId, ((SeasonEpisodesItem) obj).seasonId) && this.seasonNumber == ((SeasonEpisodesItem) obj).seasonNumber && this.episodes.equals(((SeasonEpisodesItem) obj).episodes) && Intrinsics.areEqual(this.pagination, ((SeasonEpisodesItem) obj).pagination);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds with multiplier 31 as ((seasonId.hash*31 + seasonNumber)*31 + episodes.hash)*31,
        // then adds the pagination hash, or 0 when pagination is absent.
        int hashCode = (this.episodes.hashCode() + (((this.seasonId.hashCode() * 31) + this.seasonNumber) * 31)) * 31;
        Pagination pagination = this.pagination;
        return hashCode + (pagination == null ? 0 : pagination.hashCode());
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("SeasonEpisodesItem(seasonId=");
        sb.append(this.seasonId);
        sb.append(", seasonNumber=");
        sb.append(this.seasonNumber);
        sb.append(", episodes=");
        sb.append(this.episodes);
        sb.append(", pagination=");
        sb.append(this.pagination);
        sb.append(')');
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.seasonId);
        parcel.writeInt(this.seasonNumber);
        ArrayList arrayList = this.episodes;
        // The size goes first so the reader knows how many episodes follow, and an empty list
        // writes only 0.
        parcel.writeInt(arrayList.size());
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            ((EpisodeInSeasonItem) it.next()).writeToParcel(parcel, i);
        }
        Pagination pagination = this.pagination;
        // A 0 flag marks absent pagination and ends the parcel, while 1 means the pagination's own
        // fields follow.
        if (pagination == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        pagination.writeToParcel(parcel, i);
    }
}
