/*
 * Holds the immutable details of a series: its base VOD info, seasons, next episode, logo URLs,
 * series playback info, watch availability and identity, with the series id taken from the info.
 * The constructor guards the three required parts and derives id. copy builds a variant that can
 * swap only the next episode and the watch availability params, chosen by a bit mask. equals,
 * hashCode and toString cover every constructor field, and writeToParcel flattens the whole tree,
 * including each SeasonItem and the optional next episode, in a fixed order for Android
 * parcelling.
 */
package by.a1.common.cleanarchitecture.domain.model.content.series.details;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.cleanarchitecture.domain.model.content.accessability.watchavailability.WatchAvailabilityParams;
import by.a1.common.cleanarchitecture.domain.model.content.base.ContentBaseVodInfo;
import by.a1.common.cleanarchitecture.domain.model.content.base.ContentIdentity;
import by.a1.common.cleanarchitecture.domain.model.content.playable.PlayableContentInfo;
import by.a1.common.cleanarchitecture.domain.model.content.series.episode.EpisodeInSeasonItem;
import by.a1.common.cleanarchitecture.domain.model.content.series.season.SeasonItem;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import unnamed.HashHelpers;
import by.a1.common.features.difflist.WithId;
import unnamed.ModelParcelCreator;

public final class SeriesDetailsItem implements WithId, Parcelable {
    /**
     * The creator that restores instances must read values back in exactly the order writeToParcel
     * writes them, or every later field is misread.
     */
    public static final Parcelable.Creator<SeriesDetailsItem> CREATOR = new ModelParcelCreator(16);
    public final String catalogLogoUrl;
    public final List<SeasonItem> seasons;
    public final String id;
    public final ContentBaseVodInfo info;
    /**
     * nextEpisodeId and nextEpisode are stored independently, and nothing in this class checks
     * that the id matches the episode.
     */
    public final String nextEpisodeId;
    public final EpisodeInSeasonItem nextEpisode;
    public final PlayableContentInfo seriesPlayableInfo;
    public final boolean shouldShowSeasonsTabsView;
    public final String studioLogoUrl;

    public final boolean useSeasonEpisodeLabel;
    public final WatchAvailabilityParams watchAvailabilityParams;
    public final ContentIdentity identity;

    /**
     * Only info, watchAvailabilityParams and identity are checked for null; seriesPlayableInfo,
     * the next-episode pair and both logo URLs may be null, and the seasons list is kept by
     * reference, not copied.
     */
    public SeriesDetailsItem(ContentBaseVodInfo info, List seasons, boolean shouldShowSeasonsTabsView, PlayableContentInfo seriesPlayableInfo, String nextEpisodeId, EpisodeInSeasonItem nextEpisode, String catalogLogoUrl, String studioLogoUrl, boolean useSeasonEpisodeLabel, WatchAvailabilityParams watchAvailabilityParams, ContentIdentity identity) {
        super();
        Intrinsics.checkNotNullParameter(info, "info");
        Intrinsics.checkNotNullParameter(watchAvailabilityParams, "watchAvailabilityParams");
        Intrinsics.checkNotNullParameter(identity, "identity");
        this.info = info;
        this.seasons = seasons;
        this.shouldShowSeasonsTabsView = shouldShowSeasonsTabsView;
        this.seriesPlayableInfo = seriesPlayableInfo;
        this.nextEpisodeId = nextEpisodeId;
        this.nextEpisode = nextEpisode;
        this.catalogLogoUrl = catalogLogoUrl;
        this.studioLogoUrl = studioLogoUrl;
        this.useSeasonEpisodeLabel = useSeasonEpisodeLabel;
        this.watchAvailabilityParams = watchAvailabilityParams;
        this.identity = identity;
        // id is derived from info rather than passed in, which is why equals, hashCode and
        // writeToParcel never touch it directly.
        this.id = info.id;
    }

    // Bit 0x20 of the mask keeps the current next episode, bit 0x200 keeps the current watch availability params.
    public static SeriesDetailsItem copy(SeriesDetailsItem item, EpisodeInSeasonItem nextEpisode, WatchAvailabilityParams watchAvailabilityParams, int mask) {
        WatchAvailabilityParams newParams;
        EpisodeInSeasonItem newNextEpisode;
        ContentBaseVodInfo info = item.info;
        List seasons = item.seasons;
        boolean shouldShowSeasonsTabsView = item.shouldShowSeasonsTabsView;
        PlayableContentInfo seriesPlayableInfo = item.seriesPlayableInfo;
        // nextEpisodeId is always carried over from item, even when nextEpisode is replaced below.
        String nextEpisodeId = item.nextEpisodeId;
        // Example: mask 0x20 with params P keeps item's own next episode and uses P; mask 0 takes
        // both arguments; mask 0x220 ignores both arguments and rebuilds a copy equal to item.
        if((mask & 32) != 0) {
            newNextEpisode = item.nextEpisode;
        }
        else {
            newNextEpisode = nextEpisode;
        }
        String catalogLogoUrl = item.catalogLogoUrl;
        String studioLogoUrl = item.studioLogoUrl;
        boolean useSeasonEpisodeLabel = item.useSeasonEpisodeLabel;
        if((mask & 0x200) != 0) {
            newParams = item.watchAvailabilityParams;
        }
        else {
            newParams = watchAvailabilityParams;
        }
        ContentIdentity identity = item.identity;
        // These repeat the constructor's guards; the only one the arguments can trip is
        // watchAvailabilityParams, when bit 0x200 is clear and null was passed.
        Intrinsics.checkNotNullParameter(info, "info");
        Intrinsics.checkNotNullParameter(newParams, "watchAvailabilityParams");
        Intrinsics.checkNotNullParameter(identity, "identity");
        return new SeriesDetailsItem(info, seasons, shouldShowSeasonsTabsView, seriesPlayableInfo, nextEpisodeId, newNextEpisode, catalogLogoUrl, studioLogoUrl, useSeasonEpisodeLabel, newParams, identity);
    }

    public final ContentBaseVodInfo getInfo() {
        return this.info;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Compares all eleven constructor fields one by one and returns false at the first mismatch;
     * the same reference returns true at once.
     */
    @Override
    public final boolean equals(Object other) {
        boolean result = true;
        if(this != other) {
            if(!(other instanceof SeriesDetailsItem)) {
                return false;
            }
            if(!Intrinsics.areEqual(this.info, ((SeriesDetailsItem)other).info)) {
                return false;
            }
            if(!Intrinsics.areEqual(this.seasons, ((SeriesDetailsItem)other).seasons)) {
                return false;
            }
            if(this.shouldShowSeasonsTabsView != ((SeriesDetailsItem)other).shouldShowSeasonsTabsView) {
                return false;
            }
            if(!Intrinsics.areEqual(this.seriesPlayableInfo, ((SeriesDetailsItem)other).seriesPlayableInfo)) {
                return false;
            }
            if(!Intrinsics.areEqual(this.nextEpisodeId, ((SeriesDetailsItem)other).nextEpisodeId)) {
                return false;
            }
            if(!Intrinsics.areEqual(this.nextEpisode, ((SeriesDetailsItem)other).nextEpisode)) {
                return false;
            }
            if(!Intrinsics.areEqual(this.catalogLogoUrl, ((SeriesDetailsItem)other).catalogLogoUrl)) {
                return false;
            }
            if(!Intrinsics.areEqual(this.studioLogoUrl, ((SeriesDetailsItem)other).studioLogoUrl)) {
                return false;
            }
            if(this.useSeasonEpisodeLabel != ((SeriesDetailsItem)other).useSeasonEpisodeLabel) {
                return false;
            }
            if(!Intrinsics.areEqual(this.watchAvailabilityParams, ((SeriesDetailsItem)other).watchAvailabilityParams)) {
                return false;
            }
            if(!Intrinsics.areEqual(this.identity, ((SeriesDetailsItem)other).identity)) {
                return false;
            }
        }

        return result;
    }

    @Override  // unnamed.Identifiable
    public final String getId() {
        return this.id;
    }

    @Override
    public final int hashCode() {
        // Builds the usual 31-multiplier hash in field order; booleans add 1231 for true and 1237
        // for false, as Boolean.hashCode does, and null optional fields add 0.
        int result = ((HashHelpers.addHash(this.info.hashCode() * 0x1F, 0x1F, this.seasons) + (!this.shouldShowSeasonsTabsView ? 0x4D5 : 0x4CF)) * 0x1F + (this.seriesPlayableInfo == null ? 0 : this.seriesPlayableInfo.hashCode())) * 0x1F;
        String nextEpisodeId = this.nextEpisodeId;
        result = (result + (nextEpisodeId == null ? 0 : nextEpisodeId.hashCode())) * 0x1F;
        EpisodeInSeasonItem nextEpisode = this.nextEpisode;
        result = (result + (nextEpisode == null ? 0 : nextEpisode.hashCode())) * 0x1F;
        String catalogLogoUrl = this.catalogLogoUrl;
        result = (result + (catalogLogoUrl == null ? 0 : catalogLogoUrl.hashCode())) * 0x1F;
        String studioLogoUrl = this.studioLogoUrl;
        // The last step folds in studioLogoUrl, useSeasonEpisodeLabel, watchAvailabilityParams and
        // identity in that order; the last two are dereferenced directly because the constructor
        // guarantees them non-null.
        return this.identity.hashCode() + ((this.watchAvailabilityParams.hashCode() + ((result + (studioLogoUrl == null ? 0 : studioLogoUrl.hashCode())) * 0x1F + (!this.useSeasonEpisodeLabel ? 0x4D5 : 0x4CF)) * 0x1F) * 0x1F);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SeriesDetailsItem(info=");
        builder.append(this.info);
        builder.append(", seasons=");
        builder.append(this.seasons);
        builder.append(", shouldShowSeasonsTabsView=");
        builder.append(this.shouldShowSeasonsTabsView);
        builder.append(", seriesPlayableInfo=");
        builder.append(this.seriesPlayableInfo);
        builder.append(", nextEpisodeId=");
        builder.append(this.nextEpisodeId);
        builder.append(", nextEpisode=");
        builder.append(this.nextEpisode);
        builder.append(", catalogLogoUrl=");
        builder.append(this.catalogLogoUrl);
        builder.append(", studioLogoUrl=");
        builder.append(this.studioLogoUrl);
        builder.append(", useSeasonEpisodeLabel=");
        builder.append(this.useSeasonEpisodeLabel);
        builder.append(", watchAvailabilityParams=");
        builder.append(this.watchAvailabilityParams);
        builder.append(", identity=");
        builder.append(this.identity);
        builder.append(")");
        return builder.toString();
    }

    /**
     * Writes fields in constructor order: nested Parcelables write themselves, booleans become 1
     * or 0, and optional objects get a 1/0 presence flag before their content.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        this.info.writeToParcel(parcel, flags);
        List<SeasonItem> seasonList = this.seasons;
        // The season count comes first so a reader knows how many SeasonItem records follow; an
        // empty list writes just 0.
        parcel.writeInt(seasonList.size());
        for(SeasonItem season : seasonList) {
            season.writeToParcel(parcel, flags);
        }

        parcel.writeInt(this.shouldShowSeasonsTabsView ? 1 : 0);
        PlayableContentInfo playableInfo = this.seriesPlayableInfo;
        if(playableInfo == null) {
            parcel.writeInt(0);
        }
        else {
            parcel.writeInt(1);
            playableInfo.writeToParcel(parcel, flags);
        }

        // Nullable strings go straight to writeString, which accepts null, so they need no
        // presence flag.
        parcel.writeString(this.nextEpisodeId);
        EpisodeInSeasonItem episode = this.nextEpisode;
        if(episode == null) {
            parcel.writeInt(0);
        }
        else {
            parcel.writeInt(1);
            episode.writeToParcel(parcel, flags);
        }

        parcel.writeString(this.catalogLogoUrl);
        parcel.writeString(this.studioLogoUrl);
        parcel.writeInt(this.useSeasonEpisodeLabel ? 1 : 0);
        // watchAvailabilityParams and identity come last without presence flags, since both are
        // required non-null.
        this.watchAvailabilityParams.writeToParcel(parcel, flags);
        this.identity.writeToParcel(parcel, flags);
    }
}
