/*
 * Immutable Parcelable description of a video-on-demand item: text fields, several credit lists,
 * genre, country and language lists, numeric duration and year, many image URLs, an optional
 * trailer and certification rating, plus lists of ratings and filters. The constructor rejects
 * nulls for a fixed set of parameters and stores the rest as given. equals and hashCode cover all
 * forty-two fields. writeToParcel serialises them in declaration order, writing nested PersonItem,
 * RatingItem and ContentBaseVodFilters objects element by element, so any reader must mirror that
 * sequence exactly.
 */
package by.a1.common.cleanarchitecture.domain.model.content.base;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.content.stream.trailer.TrailerItem;
import by.a1.common.cleanarchitecture.domain.model.person.PersonItem;
import by.a1.common.cleanarchitecture.domain.model.rating.RatingItem;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import unnamed.Arguments;
import unnamed.BuilderUtils;
import kotlin.collections.CollectionsKt;
import by.a1.common.features.difflist.WithId;
import unnamed.ParcelCreatorFactory;

public final class ContentBaseVodInfo implements Parcelable, WithId {

    /**
     * Public static CREATOR used by Android to rebuild instances. It must read fields in the exact
     * order and with the same flags and counts that writeToParcel produces.
     */
    public static final Creator<ContentBaseVodInfo> CREATOR = new ParcelCreatorFactory(21);

    public final String id;
    public final String slug;
    public final String name;
    public final String descriptionHtml;
    /**
     * Elements are cast to PersonItem when parcelled, so every entry must be a PersonItem.
     */
    public final List actors;
    /**
     * This and the other plain credit and tag lists are written with writeStringList, so their
     * elements must be Strings.
     */
    public final List directors;
    public final List writers;
    public final List presenters;
    public final List composers;
    public final List editors;
    public final List producers;
    public final List genres;
    public final boolean pinRequest;
    public final List countries;
    public final int durationInMinutes;
    /**
     * Boxed so that it can be null. A null value is parcelled as a single 0 flag.
     */
    public final Integer productionYear;
    public final String originalName;
    public final List languages;
    public final ContentCertificationRatingItem contentCertificationRatingItem;
    public final List studios;
    public final List genreIds;
    /**
     * Parcelled through writeSerializable rather than as a long.
     */
    public final Date releaseDate;
    public final String rightHolder;
    public final String previewUrl;
    public final String posterUrl;
    public final String bannerUrl;
    public final String contentBackgroundUrl;
    public final String contentBackground2By3Url;
    public final String contentBackground16By9Url;
    public final String contentLogoUrl;
    public final String contentCardsUrl;
    public final TrailerItem trailerItem;
    public final String catalogName;
    public final String catalogLogoUrl;
    public final String studioLogoUrl;
    public final String share;
    public final boolean downloadable;
    /**
     * Boxed and nullable, parcelled with a 0/1 flag like productionYear.
     */
    public final Integer storageTime;
    public final List searchKeywords;
    /**
     * Declared as Object although the constructor receives a List. getRatings, writeToParcel and
     * equals treat it as a List of RatingItem.
     */
    public final Object ratings;
    public final String durationText;
    /**
     * Also declared as Object while holding the List passed in. writeToParcel casts each element
     * to ContentBaseVodFilters.
     */
    public final Object filters;

    /**
     * The argument order matches the field order. Only the parameters checked below are rejected
     * when null. actors, actors' siblings such as searchKeywords, the nullable URLs, ratings and
     * filters are stored as given without a check.
     */
    public ContentBaseVodInfo(String id, String slug, String name, String descriptionHtml, List actors, List directors, List writers, List presenters, List composers, List editors, List producers, List genres, boolean pinRequest, List countries, int durationInMinutes, Integer productionYear, String originalName, List languages, ContentCertificationRatingItem contentCertificationRatingItem, List studios, List genreIds, Date releaseDate, String rightHolder, String previewUrl, String posterUrl, String bannerUrl, String contentBackgroundUrl, String contentBackground2By3Url, String contentBackground16By9Url, String contentLogoUrl, String contentCardsUrl, TrailerItem trailerItem, String catalogName, String catalogLogoUrl, String studioLogoUrl, String share, boolean downloadable, Integer storageTime, List searchKeywords, List ratings, String durationText, List filters) {
        Arguments.checkNotNullParameter("id", id);
        Arguments.checkNotNullParameter("slug", slug);
        Arguments.checkNotNullParameter("name", name);
        Arguments.checkNotNullParameter("descriptionHtml", descriptionHtml);
        Arguments.checkNotNullParameter("directors", directors);
        Arguments.checkNotNullParameter("writers", writers);
        Arguments.checkNotNullParameter("presenters", presenters);
        Arguments.checkNotNullParameter("composers", composers);
        Arguments.checkNotNullParameter("editors", editors);
        Arguments.checkNotNullParameter("producers", producers);
        Arguments.checkNotNullParameter("genres", genres);
        Arguments.checkNotNullParameter("countries", countries);
        Arguments.checkNotNullParameter("originalName", originalName);
        Arguments.checkNotNullParameter("languages", languages);
        Arguments.checkNotNullParameter("studios", studios);
        Arguments.checkNotNullParameter("genreIds", genreIds);
        Arguments.checkNotNullParameter("share", share);
        Arguments.checkNotNullParameter("durationText", durationText);
        this.id = id;
        this.slug = slug;
        this.name = name;
        this.descriptionHtml = descriptionHtml;
        this.actors = actors;
        this.directors = directors;
        this.writers = writers;
        this.presenters = presenters;
        this.composers = composers;
        this.editors = editors;
        this.producers = producers;
        this.genres = genres;
        this.pinRequest = pinRequest;
        this.countries = countries;
        this.durationInMinutes = durationInMinutes;
        this.productionYear = productionYear;
        this.originalName = originalName;
        this.languages = languages;
        this.contentCertificationRatingItem = contentCertificationRatingItem;
        this.studios = studios;
        this.genreIds = genreIds;
        this.releaseDate = releaseDate;
        this.rightHolder = rightHolder;
        this.previewUrl = previewUrl;
        this.posterUrl = posterUrl;
        this.bannerUrl = bannerUrl;
        this.contentBackgroundUrl = contentBackgroundUrl;
        this.contentBackground2By3Url = contentBackground2By3Url;
        this.contentBackground16By9Url = contentBackground16By9Url;
        this.contentLogoUrl = contentLogoUrl;
        this.contentCardsUrl = contentCardsUrl;
        this.trailerItem = trailerItem;
        this.catalogName = catalogName;
        this.catalogLogoUrl = catalogLogoUrl;
        this.studioLogoUrl = studioLogoUrl;
        this.share = share;
        this.downloadable = downloadable;
        this.storageTime = storageTime;
        this.searchKeywords = searchKeywords;
        this.ratings = ratings;
        this.durationText = durationText;
        this.filters = filters;
    }

    /**
     * Returns the same list instance the object holds, not a copy.
     */
    public final List getCountries() {
        return this.countries;
    }

    public final int getDurationInMinutes() {
        return this.durationInMinutes;
    }

    public final String getDurationText() {
        return this.durationText;
    }

    public final List getGenres() {
        return this.genres;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPosterUrl() {
        return this.posterUrl;
    }

    public final String getPreviewUrl() {
        return this.previewUrl;
    }

    /**
     * Implements the WithId contract by exposing the required, non-null id.
     */
    @Override
    public final String getId() {
        return this.id;
    }

    public final Integer getProductionYear() {
        return this.productionYear;
    }

    /**
     * Casts the Object-typed field back to List. The cast succeeds for any List passed to the
     * constructor.
     */
    public final List getRatings() {
        return (List) this.ratings;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ContentBaseVodInfo)) {
            return false;
        } else {
            ContentBaseVodInfo info = (ContentBaseVodInfo) other;
            if (!Arguments.isEqual(this.id, info.id)) {
                return false;
            } else if (!Arguments.isEqual(this.slug, info.slug)) {
                return false;
            } else if (!Arguments.isEqual(this.name, info.name)) {
                return false;
            } else if (!Arguments.isEqual(this.descriptionHtml, info.descriptionHtml)) {
                return false;
            } else if (!this.actors.equals(info.actors)) {
                return false;
            } else if (!Arguments.isEqual(this.directors, info.directors)) {
                return false;
            } else if (!Arguments.isEqual(this.writers, info.writers)) {
                return false;
            } else if (!Arguments.isEqual(this.presenters, info.presenters)) {
                return false;
            } else if (!Arguments.isEqual(this.composers, info.composers)) {
                return false;
            } else if (!Arguments.isEqual(this.editors, info.editors)) {
                return false;
            } else if (!Arguments.isEqual(this.producers, info.producers)) {
                return false;
            } else if (!Arguments.isEqual(this.genres, info.genres)) {
                return false;
            } else if (this.pinRequest != info.pinRequest) {
                return false;
            } else if (!Arguments.isEqual(this.countries, info.countries)) {
                return false;
            } else if (this.durationInMinutes != info.durationInMinutes) {
                return false;
            } else if (!Arguments.isEqual(this.productionYear, info.productionYear)) {
                return false;
            } else if (!Arguments.isEqual(this.originalName, info.originalName)) {
                return false;
            } else if (!Arguments.isEqual(this.languages, info.languages)) {
                return false;
            } else if (!Arguments.isEqual(this.contentCertificationRatingItem, info.contentCertificationRatingItem)) {
                return false;
            } else if (!Arguments.isEqual(this.studios, info.studios)) {
                return false;
            } else if (!Arguments.isEqual(this.genreIds, info.genreIds)) {
                return false;
            } else if (!Arguments.isEqual(this.releaseDate, info.releaseDate)) {
                return false;
            } else if (!Arguments.isEqual(this.rightHolder, info.rightHolder)) {
                return false;
            } else if (!Arguments.isEqual(this.previewUrl, info.previewUrl)) {
                return false;
            } else if (!Arguments.isEqual(this.posterUrl, info.posterUrl)) {
                return false;
            } else if (!Arguments.isEqual(this.bannerUrl, info.bannerUrl)) {
                return false;
            } else if (!Arguments.isEqual(this.contentBackgroundUrl, info.contentBackgroundUrl)) {
                return false;
            } else if (!Arguments.isEqual(this.contentBackground2By3Url, info.contentBackground2By3Url)) {
                return false;
            } else if (!Arguments.isEqual(this.contentBackground16By9Url, info.contentBackground16By9Url)) {
                return false;
            } else if (!Arguments.isEqual(this.contentLogoUrl, info.contentLogoUrl)) {
                return false;
            } else if (!Arguments.isEqual(this.contentCardsUrl, info.contentCardsUrl)) {
                return false;
            } else if (!Arguments.isEqual(this.trailerItem, info.trailerItem)) {
                return false;
            } else if (!Arguments.isEqual(this.catalogName, info.catalogName)) {
                return false;
            } else if (!Arguments.isEqual(this.catalogLogoUrl, info.catalogLogoUrl)) {
                return false;
            } else if (!Arguments.isEqual(this.studioLogoUrl, info.studioLogoUrl)) {
                return false;
            } else if (!Arguments.isEqual(this.share, info.share)) {
                return false;
            } else if (this.downloadable != info.downloadable) {
                return false;
            } else if (!Arguments.isEqual(this.storageTime, info.storageTime)) {
                return false;
            } else if (!Arguments.isEqual(this.searchKeywords, info.searchKeywords)) {
                return false;
            } else if (!this.ratings.equals(info.ratings)) {
                return false;
            } else if (!Arguments.isEqual(this.durationText, info.durationText)) {
                return false;
            } else {
                return this.filters.equals(info.filters);
            }
        }
    }

    @Override
    public final int hashCode() {
        int result = CollectionUtils.hashCombine(CollectionUtils.hashCombine(CollectionUtils.hashCombine(CollectionUtils.hashCombine(
                CollectionUtils.hashCombine(CollectionUtils.hashCombine(CollectionUtils.hashCombine(CollectionUtils.hashCombine(
                BuilderUtils.hashCombine(BuilderUtils.hashCombine(BuilderUtils.hashCombine(this.id.hashCode() * 31, 31, this.slug),
                31, this.name), 31, this.descriptionHtml), 31, this.actors), 31, this.directors), 31, this.writers),
                31, this.presenters), 31, this.composers), 31, this.editors), 31, this.producers), 31, this.genres);
        // For example, with pinRequest false and h as the running value, this step computes h +
        // 1237, times 31, then folds in countries, adds durationInMinutes, and multiplies by 31
        // again.
        result = (CollectionUtils.hashCombine((result + (this.pinRequest ? 1231 : 1237)) * 31, 31, this.countries) + this.durationInMinutes) * 31;
        Integer year = this.productionYear;
        // A null productionYear adds 0, and a present year adds Integer.hashCode, which equals the
        // year itself. For instance 2010 adds 2010 before the multiply by 31.
        result = CollectionUtils.hashCombine(BuilderUtils.hashCombine((result + (year == null ? 0 : year.hashCode())) * 31, 31, this.originalName), 31, this.languages);
        ContentCertificationRatingItem certification = this.contentCertificationRatingItem;
        result = CollectionUtils.hashCombine(CollectionUtils.hashCombine((result + (certification == null ? 0 : certification.hashCode())) * 31, 31, this.studios), 31, this.genreIds);
        Date date = this.releaseDate;
        result = (result + (date == null ? 0 : date.hashCode())) * 31;
        result = (result + (this.rightHolder == null ? 0 : this.rightHolder.hashCode())) * 31;
        result = (result + (this.previewUrl == null ? 0 : this.previewUrl.hashCode())) * 31;
        result = (result + (this.posterUrl == null ? 0 : this.posterUrl.hashCode())) * 31;
        result = (result + (this.bannerUrl == null ? 0 : this.bannerUrl.hashCode())) * 31;
        result = (result + (this.contentBackgroundUrl == null ? 0 : this.contentBackgroundUrl.hashCode())) * 31;
        result = (result + (this.contentBackground2By3Url == null ? 0 : this.contentBackground2By3Url.hashCode())) * 31;
        result = (result + (this.contentBackground16By9Url == null ? 0 : this.contentBackground16By9Url.hashCode())) * 31;
        result = (result + (this.contentLogoUrl == null ? 0 : this.contentLogoUrl.hashCode())) * 31;
        result = (result + (this.contentCardsUrl == null ? 0 : this.contentCardsUrl.hashCode())) * 31;
        TrailerItem trailer = this.trailerItem;
        result = (result + (trailer == null ? 0 : trailer.hashCode())) * 31;
        result = (result + (this.catalogName == null ? 0 : this.catalogName.hashCode())) * 31;
        result = (result + (this.catalogLogoUrl == null ? 0 : this.catalogLogoUrl.hashCode())) * 31;
        result = (BuilderUtils.hashCombine((result + (this.studioLogoUrl == null ? 0 : this.studioLogoUrl.hashCode())) * 31, 31, this.share)
                + (this.downloadable ? 1231 : 1237)) * 31;
        Integer storage = this.storageTime;
        result = (result + (storage == null ? 0 : storage.hashCode())) * 31;
        List keywords = this.searchKeywords;
        // searchKeywords is the only list in the chain that is null-guarded here, contributing 0
        // when absent.
        result = (result + (keywords != null ? keywords.hashCode() : 0)) * 31;
        // ratings and filters are dereferenced directly for their hashes, so both must be non-null
        // when hashCode is called.
        result = BuilderUtils.hashCombine((this.ratings.hashCode() + result) * 31, 31, this.durationText);
        return this.filters.hashCode() + result;
    }

    @Override
    public final String toString() {
        return "ContentBaseVodInfo(id=" + this.id + ", slug=" + this.slug + ", name=" + this.name + ", descriptionHtml=" + this.descriptionHtml + ", actors=" + this.actors + ", directors=" + this.directors + ", writers=" + this.writers + ", presenters=" + this.presenters + ", composers=" + this.composers + ", editors=" + this.editors + ", producers=" + this.producers + ", genres=" + this.genres + ", pinRequest=" + this.pinRequest + ", countries=" + this.countries + ", durationInMinutes=" + this.durationInMinutes + ", productionYear=" + this.productionYear + ", originalName=" + this.originalName + ", languages=" + this.languages + ", contentCertificationRatingItem=" + this.contentCertificationRatingItem + ", studios=" + this.studios + ", genreIds=" + this.genreIds + ", releaseDate=" + this.releaseDate + ", rightHolder=" + this.rightHolder + ", previewUrl=" + this.previewUrl + ", posterUrl=" + this.posterUrl + ", bannerUrl=" + this.bannerUrl + ", contentBackgroundUrl=" + this.contentBackgroundUrl + ", contentBackground2By3Url=" + this.contentBackground2By3Url + ", contentBackground16By9Url=" + this.contentBackground16By9Url + ", contentLogoUrl=" + this.contentLogoUrl + ", contentCardsUrl=" + this.contentCardsUrl + ", trailerItem=" + this.trailerItem + ", catalogName=" + this.catalogName + ", catalogLogoUrl=" + this.catalogLogoUrl + ", studioLogoUrl=" + this.studioLogoUrl + ", share=" + this.share + ", downloadable=" + this.downloadable + ", storageTime=" + this.storageTime + ", searchKeywords=" + this.searchKeywords + ", ratings=" + this.ratings + ", durationText=" + this.durationText + ", filters=" + this.filters + ")";
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        Arguments.checkNotNullParameter("dest", dest);
        dest.writeString(this.id);
        dest.writeString(this.slug);
        dest.writeString(this.name);
        dest.writeString(this.descriptionHtml);
        // The actors count is written first so a reader knows how many PersonItem records follow.
        // For example, two actors write 2 and then two PersonItem blocks.
        dest.writeInt(this.actors.size());
        Iterator actorIterator = this.actors.iterator();

        while (actorIterator.hasNext()) {
            // The cast throws ClassCastException if any element is not a PersonItem, which aborts
            // the write partway through the parcel.
            PersonItem actor = (PersonItem) actorIterator.next();
            actor.writeToParcel(dest, flags);
        }

        dest.writeStringList(this.directors);
        dest.writeStringList(this.writers);
        dest.writeStringList(this.presenters);
        dest.writeStringList(this.composers);
        dest.writeStringList(this.editors);
        dest.writeStringList(this.producers);
        dest.writeStringList(this.genres);
        dest.writeInt(this.pinRequest ? 1 : 0);
        dest.writeStringList(this.countries);
        dest.writeInt(this.durationInMinutes);
        Integer year = this.productionYear;
        if (year == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            // The Integer is auto-unboxed here, which is safe only inside this branch where year
            // is known to be non-null.
            dest.writeInt(year);
        }

        dest.writeString(this.originalName);
        dest.writeStringList(this.languages);
        ContentCertificationRatingItem certification = this.contentCertificationRatingItem;
        if (certification == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            certification.writeToParcel(dest, flags);
        }

        dest.writeStringList(this.studios);
        dest.writeStringList(this.genreIds);
        // Date is Serializable, so the value, null included, is handed to Parcel's serialisation
        // instead of being flattened into primitives.
        dest.writeSerializable(this.releaseDate);
        dest.writeString(this.rightHolder);
        dest.writeString(this.previewUrl);
        dest.writeString(this.posterUrl);
        dest.writeString(this.bannerUrl);
        dest.writeString(this.contentBackgroundUrl);
        dest.writeString(this.contentBackground2By3Url);
        dest.writeString(this.contentBackground16By9Url);
        dest.writeString(this.contentLogoUrl);
        dest.writeString(this.contentCardsUrl);
        TrailerItem trailer = this.trailerItem;
        if (trailer == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            trailer.writeToParcel(dest, flags);
        }

        dest.writeString(this.catalogName);
        dest.writeString(this.catalogLogoUrl);
        dest.writeString(this.studioLogoUrl);
        dest.writeString(this.share);
        dest.writeInt(this.downloadable ? 1 : 0);
        Integer storage = this.storageTime;
        if (storage == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeInt(storage);
        }

        dest.writeStringList(this.searchKeywords);
        // The ratings list is cast from Object to List. Its size is written before the RatingItem
        // records, mirroring how actors are written.
        dest.writeInt(((List) this.ratings).size());
        Iterator ratingIterator = ((List) this.ratings).iterator();

        while (ratingIterator.hasNext()) {
            ((RatingItem) ratingIterator.next()).writeToParcel(dest, flags);
        }

        dest.writeString(this.durationText);
        // filters is written in the same count-then-elements form, with each element cast to
        // ContentBaseVodFilters and written as its three strings.
        dest.writeInt(((List) this.filters).size());
        Iterator filterIterator = ((List) this.filters).iterator();

        while (filterIterator.hasNext()) {
            ((ContentBaseVodFilters) filterIterator.next()).writeToParcel(dest, flags);
        }
    }
}
