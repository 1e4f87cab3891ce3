/*
 * Represents one episode inside a season as an immutable value with its identifiers, numbering,
 * preview and poster URLs, download and DRM data, text metadata, playback info and watched
 * percentage. The constructor rejects null for every required reference, then derives a progress
 * fraction from watchedPercents and sets up a lazy value bound to this instance. copy rebuilds the
 * item with a new watched percentage while sharing everything else. equals, hashCode, toString and
 * writeToParcel all walk the nineteen constructor fields in the same order and leave the two
 * derived fields out.
 */
package by.a1.common.cleanarchitecture.domain.model.content.series.episode;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.content.ContentIdentity;
import by.a1.common.cleanarchitecture.domain.model.content.playable.PlayableContentInfo;
import by.a1.common.content.Progress;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ContentParcelCreator;
import unnamed.HashHelpers;
import by.a1.common.features.difflist.WithId;
import unnamed.IndexedLambda;
import unnamed.Lazies;
import unnamed.LazyValue;
import unnamed.StringHelpers;

public final class EpisodeInSeasonItem implements WithId, Parcelable {
    /**
     * The creator that rebuilds episodes must read values back in exactly the order writeToParcel
     * writes them.
     */
    public static final Parcelable.Creator<EpisodeInSeasonItem> CREATOR = new ContentParcelCreator(1);
    public final String id;
    public final String slug;
    public final String name;
    public final String seasonId;
    public final int seasonNumber;
    public final int episodeNumber;
    /**
     * durationSeconds and storageTimeInDays are boxed so they can be null, unlike seasonNumber and
     * episodeNumber; previewUrl and posterUrl may also be null.
     */
    public final Integer durationSeconds;
    public final String previewUrl;
    public final String posterUrl;
    public final boolean downloadable;
    public final List<String> allowedDrms;
    public final Integer storageTimeInDays;
    public final List<String> searchKeywords;
    public final String description;
    public final List<String> genres;
    public final List<String> markers;
    public final PlayableContentInfo playableInfo;
    /**
     * watchedPercents is taken as is with no range check; it drives progress and is the only field
     * copy changes.
     */
    public final int watchedPercents;
    public final ContentIdentity identity;
    /**
     * progress is derived from watchedPercents and is null unless that value is above zero; it is
     * not compared, hashed or parcelled.
     */
    public final Progress.Static progress;
    /**
     * lazyDelegate is created once per instance and holds a reference to this; like progress it
     * takes no part in equals, hashCode or parcelling.
     */
    public final LazyValue lazyDelegate;

    /**
     * Eleven references must be non-null; durationSeconds, previewUrl, posterUrl and
     * storageTimeInDays are optional, and all lists are stored by reference without copying.
     */
    public EpisodeInSeasonItem(String id, String slug, String name, String seasonId, int seasonNumber, int episodeNumber, Integer durationSeconds, String previewUrl, String posterUrl, boolean downloadable, List allowedDrms, Integer storageTimeInDays, List searchKeywords, String description, List genres, List markers, PlayableContentInfo playableInfo, int watchedPercents, ContentIdentity identity) {
        super();
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(slug, "slug");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(seasonId, "seasonId");
        Intrinsics.checkNotNullParameter(allowedDrms, "allowedDrms");
        Intrinsics.checkNotNullParameter(searchKeywords, "searchKeywords");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(genres, "genres");
        Intrinsics.checkNotNullParameter(markers, "markers");
        Intrinsics.checkNotNullParameter(playableInfo, "playableInfo");
        Intrinsics.checkNotNullParameter(identity, "identity");
        this.id = id;
        this.slug = slug;
        this.name = name;
        this.seasonId = seasonId;
        this.seasonNumber = seasonNumber;
        this.episodeNumber = episodeNumber;
        this.durationSeconds = durationSeconds;
        this.previewUrl = previewUrl;
        this.posterUrl = posterUrl;
        this.downloadable = downloadable;
        this.allowedDrms = allowedDrms;
        this.storageTimeInDays = storageTimeInDays;
        this.searchKeywords = searchKeywords;
        this.description = description;
        this.genres = genres;
        this.markers = markers;
        this.playableInfo = playableInfo;
        this.watchedPercents = watchedPercents;
        this.identity = identity;
        // Example: 45 gives Progress.Static(0.45f); 0 or a negative value leaves progress null;
        // 150 would give 1.5f, since the division is not clamped here.
        Progress.Static watchProgress = null;
        if(watchedPercents > 0) {
            watchProgress = new Progress.Static(((float) watchedPercents) / 100f);
        }

        this.progress = watchProgress;
        // Created after every field is assigned, so the lambda is handed a fully initialized this.
        this.lazyDelegate = Lazies.lazy(new IndexedLambda(18, this));
    }

    // Copies the item with a new watched percentage.
    public static EpisodeInSeasonItem copy(EpisodeInSeasonItem item, int watchedPercents) {
        // Every field except watchedPercents is taken by reference from item, so lists and nested
        // objects are shared between the two instances, while progress is recomputed by the
        // constructor. Example: copy(item, 80) gives the same episode with watchedPercents 80 and
        // progress 0.8f.
        String id = item.id;
        String slug = item.slug;
        String name = item.name;
        String seasonId = item.seasonId;
        int seasonNumber = item.seasonNumber;
        int episodeNumber = item.episodeNumber;
        Integer durationSeconds = item.durationSeconds;
        String previewUrl = item.previewUrl;
        String posterUrl = item.posterUrl;
        boolean downloadable = item.downloadable;
        List allowedDrms = item.allowedDrms;
        Integer storageTimeInDays = item.storageTimeInDays;
        List searchKeywords = item.searchKeywords;
        String description = item.description;
        List genres = item.genres;
        List markers = item.markers;
        PlayableContentInfo playableInfo = item.playableInfo;
        ContentIdentity identity = item.identity;
        // These checks mirror the constructor's; values read from an already built item always
        // pass them.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(slug, "slug");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(seasonId, "seasonId");
        Intrinsics.checkNotNullParameter(allowedDrms, "allowedDrms");
        Intrinsics.checkNotNullParameter(searchKeywords, "searchKeywords");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(genres, "genres");
        Intrinsics.checkNotNullParameter(markers, "markers");
        Intrinsics.checkNotNullParameter(playableInfo, "playableInfo");
        Intrinsics.checkNotNullParameter(identity, "identity");
        return new EpisodeInSeasonItem(id, slug, name, seasonId, seasonNumber, episodeNumber, durationSeconds, previewUrl, posterUrl, downloadable, allowedDrms, storageTimeInDays, searchKeywords, description, genres, markers, playableInfo, watchedPercents, identity);
    }

    public final int getEpisodeNumber() {
        return this.episodeNumber;
    }

    public final List getGenres() {
        return this.genres;
    }

    public final String getName() {
        return this.name;
    }

    public final PlayableContentInfo getPlayableInfo() {
        return this.playableInfo;
    }

    public final int getSeasonNumber() {
        return this.seasonNumber;
    }

    @Override
    public final String getId() {
        return this.id;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Compares all nineteen constructor fields in declaration order and stops at the first
     * difference; progress and lazyDelegate are skipped, and progress follows from watchedPercents
     * anyway.
     */
    @Override
    public final boolean equals(Object other) {
        boolean result = true;
        if(this != other) {
            if(!(other instanceof EpisodeInSeasonItem)) {
                return false;
            }
            if(!Intrinsics.areEqual(this.id, ((EpisodeInSeasonItem)other).id)) {
                return false;
            }
            if(!Intrinsics.areEqual(this.slug, ((EpisodeInSeasonItem)other).slug)) {
                return false;
            }
            if(!Intrinsics.areEqual(this.name, ((EpisodeInSeasonItem)other).name)) {
                return false;
            }
            if(!Intrinsics.areEqual(this.seasonId, ((EpisodeInSeasonItem)other).seasonId)) {
                return false;
            }
            if(this.seasonNumber != ((EpisodeInSeasonItem)other).seasonNumber) {
                return false;
            }
            if(this.episodeNumber != ((EpisodeInSeasonItem)other).episodeNumber) {
                return false;
            }
            if(!Intrinsics.areEqual(this.durationSeconds, ((EpisodeInSeasonItem)other).durationSeconds)) {
                return false;
            }
            if(!Intrinsics.areEqual(this.previewUrl, ((EpisodeInSeasonItem)other).previewUrl)) {
                return false;
            }
            if(!Intrinsics.areEqual(this.posterUrl, ((EpisodeInSeasonItem)other).posterUrl)) {
                return false;
            }
            if(this.downloadable != ((EpisodeInSeasonItem)other).downloadable) {
                return false;
            }
            if(!Intrinsics.areEqual(this.allowedDrms, ((EpisodeInSeasonItem)other).allowedDrms)) {
                return false;
            }
            if(!Intrinsics.areEqual(this.storageTimeInDays, ((EpisodeInSeasonItem)other).storageTimeInDays)) {
                return false;
            }
            if(!Intrinsics.areEqual(this.searchKeywords, ((EpisodeInSeasonItem)other).searchKeywords)) {
                return false;
            }
            if(!Intrinsics.areEqual(this.description, ((EpisodeInSeasonItem)other).description)) {
                return false;
            }
            if(!Intrinsics.areEqual(this.genres, ((EpisodeInSeasonItem)other).genres)) {
                return false;
            }
            if(!Intrinsics.areEqual(this.markers, ((EpisodeInSeasonItem)other).markers)) {
                return false;
            }
            if(!Intrinsics.areEqual(this.playableInfo, ((EpisodeInSeasonItem)other).playableInfo)) {
                return false;
            }
            if(this.watchedPercents != ((EpisodeInSeasonItem)other).watchedPercents) {
                return false;
            }
            if(!Intrinsics.areEqual(this.identity, ((EpisodeInSeasonItem)other).identity)) {
                return false;
            }
        }

        return result;
    }

    public final String getPosterUrl() {
        return this.posterUrl;
    }

    public final String getSlug() {
        return this.slug;
    }

    @Override
    public final int hashCode() {
        // Starts the 31-multiplier hash from id, then folds in slug, name, seasonId and the two
        // numbers in the same order equals checks them.
        int result = ((StringHelpers.addStringHash(StringHelpers.addStringHash(StringHelpers.addStringHash(this.id.hashCode() * 0x1F, 0x1F, this.slug), 0x1F, this.name), 0x1F, this.seasonId) + this.seasonNumber) * 0x1F + this.episodeNumber) * 0x1F;
        Integer durationSeconds = this.durationSeconds;
        // Nullable boxed and string fields contribute 0 when null instead of being dereferenced.
        result = (result + (durationSeconds == null ? 0 : durationSeconds.hashCode())) * 0x1F;
        String previewUrl = this.previewUrl;
        result = (result + (previewUrl == null ? 0 : previewUrl.hashCode())) * 0x1F;
        String posterUrl = this.posterUrl;
        // downloadable adds 1231 when true and 1237 when false, the values Boolean.hashCode uses,
        // before allowedDrms is folded in.
        result = HashHelpers.addHash(((result + (posterUrl == null ? 0 : posterUrl.hashCode())) * 0x1F + (!this.downloadable ? 0x4D5 : 0x4CF)) * 0x1F, 0x1F, this.allowedDrms);
        Integer storageTimeInDays = this.storageTimeInDays;
        result = HashHelpers.addHash(HashHelpers.addHash(StringHelpers.addStringHash(HashHelpers.addHash((result + (storageTimeInDays == null ? 0 : storageTimeInDays.hashCode())) * 0x1F, 0x1F, this.searchKeywords), 0x1F, this.description), 0x1F, this.genres), 0x1F, this.markers);
        // playableInfo and identity are called directly because the constructor guarantees them
        // non-null; watchedPercents enters as its raw int value.
        result = ((this.playableInfo.hashCode() + result) * 0x1F + this.watchedPercents) * 0x1F;
        return this.identity.hashCode() + result;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("EpisodeInSeasonItem(id=");
        builder.append(this.id);
        builder.append(", slug=");
        builder.append(this.slug);
        builder.append(", name=");
        builder.append(this.name);
        builder.append(", seasonId=");
        builder.append(this.seasonId);
        builder.append(", seasonNumber=");
        builder.append(this.seasonNumber);
        builder.append(", episodeNumber=");
        builder.append(this.episodeNumber);
        builder.append(", durationSeconds=");
        builder.append(this.durationSeconds);
        builder.append(", previewUrl=");
        builder.append(this.previewUrl);
        builder.append(", posterUrl=");
        builder.append(this.posterUrl);
        builder.append(", downloadable=");
        builder.append(this.downloadable);
        builder.append(", allowedDrms=");
        builder.append(this.allowedDrms);
        builder.append(", storageTimeInDays=");
        builder.append(this.storageTimeInDays);
        builder.append(", searchKeywords=");
        builder.append(this.searchKeywords);
        builder.append(", description=");
        builder.append(this.description);
        builder.append(", genres=");
        builder.append(this.genres);
        builder.append(", markers=");
        builder.append(this.markers);
        builder.append(", playableInfo=");
        builder.append(this.playableInfo);
        builder.append(", watchedPercents=");
        builder.append(this.watchedPercents);
        builder.append(", identity=");
        builder.append(this.identity);
        builder.append(")");
        return builder.toString();
    }

    /**
     * Writes the nineteen constructor fields in declaration order; progress and lazyDelegate are
     * not written, since both are derived in the constructor.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.id);
        parcel.writeString(this.slug);
        parcel.writeString(this.name);
        parcel.writeString(this.seasonId);
        parcel.writeInt(this.seasonNumber);
        parcel.writeInt(this.episodeNumber);
        // Each optional Integer is written as a presence flag, 0 for null or 1 followed by the
        // value, so a reader can tell null from a real 0. Example: durationSeconds 1500 writes 1
        // then 1500, while null writes just 0.
        Integer duration = this.durationSeconds;
        if(duration == null) {
            parcel.writeInt(0);
        }
        else {
            parcel.writeInt(1);
            parcel.writeInt(duration.intValue());
        }

        parcel.writeString(this.previewUrl);
        parcel.writeString(this.posterUrl);
        parcel.writeInt(this.downloadable ? 1 : 0);
        // The four string lists are required non-null, so they go through writeStringList with no
        // presence flag of their own.
        parcel.writeStringList(this.allowedDrms);
        Integer storageDays = this.storageTimeInDays;
        if(storageDays == null) {
            parcel.writeInt(0);
        }
        else {
            parcel.writeInt(1);
            parcel.writeInt(storageDays.intValue());
        }

        parcel.writeStringList(this.searchKeywords);
        parcel.writeString(this.description);
        parcel.writeStringList(this.genres);
        parcel.writeStringList(this.markers);
        // Required nested objects write themselves with no presence flag; a reader must rebuild
        // playableInfo before it reaches watchedPercents and identity.
        this.playableInfo.writeToParcel(parcel, flags);
        parcel.writeInt(this.watchedPercents);
        this.identity.writeToParcel(parcel, flags);
    }

}
