/*
 * Converts a MovieDetailsResponse into a MovieDetailsItem that holds three views of one movie:
 * descriptive ContentBaseVodInfo, PlayableContentInfo for playback, and WatchAvailabilityParams
 * for access checks. toMovieDetailsItem reads every field with a null check, so a null response or
 * a missing field gives empty strings, empty lists, false or null instead of an exception. Name
 * lists go through mapNames. Image URLs come from the injected ImageUrlResolver, through
 * getPosterUrl, getPreviewUrl and inline lists of image types. Cast, rating and trailer parts are
 * handed to the other mappers. The descriptive info is built before the watch parameters because
 * those copy its pinRequest flag.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.movies;

import android.content.res.Resources;

import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentCastMemberMapper;
import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentCertificationRatingMapper;
import by.a1.common.cleanarchitecture.data.mapper.content.trailer.TrailerMapper;
import by.a1.common.cleanarchitecture.data.mapper.person.PersonMapper;
import by.a1.common.cleanarchitecture.data.mapper.rating.RatingMapper;
import by.a1.common.cleanarchitecture.data.model.content.base.ContentItemWithNameResponse;
import by.a1.common.cleanarchitecture.data.model.content.movies.MovieDetailsResponse;
import by.a1.common.cleanarchitecture.data.model.content.trailer.TrailerResponse;
import by.a1.common.cleanarchitecture.data.model.externalcatalog.ExternalCatalogItemResponse;
import by.a1.common.cleanarchitecture.data.model.rating.RatingResponse;
import by.a1.common.cleanarchitecture.data.model.stream.StreamInfoResponse;
import by.a1.common.cleanarchitecture.domain.model.content.accessability.watchavailability.WatchAvailabilityParams;
import by.a1.common.cleanarchitecture.domain.model.content.base.ContentBaseVodFilters;
import by.a1.common.cleanarchitecture.domain.model.content.base.ContentBaseVodInfo;
import by.a1.common.cleanarchitecture.domain.model.content.base.ContentCertificationRatingItem;
import by.a1.common.content.ContentIdentity;
import by.a1.common.content.ContentType;
import by.a1.common.content.movies.MovieDetailsItem;
import by.a1.common.cleanarchitecture.domain.model.content.playable.PlayableContent;
import by.a1.common.cleanarchitecture.domain.model.content.playable.PlayableContentInfo;
import by.a1.common.content.stream.trailer.TrailerItem;
import by.a1.common.content.purchasableContent.PurchasableIdentity;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;
import by.a1.common.content.sharing.ContentSharingHelper;

import com.talnemex.velcom.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import java.util.Collections;
import unnamed.ArraysKt;
import kotlin.collections.CollectionsKt;
import unnamed.ContentIdentityCompanion;
import unnamed.DateParser;
import java.util.Collections;
import by.a1.common.cleanarchitecture.domain.model.image.ImageFormat;
import by.a1.common.cleanarchitecture.domain.model.image.ImageType;
import unnamed.IterablesKt;
import unnamed.StringsKt;
import unnamed.YearKeys;

/**
 * Instances are created through MovieDetailsMapper__Factory, which resolves each constructor
 * argument from the injection scope.
 */
@InjectConstructor
public final class MovieDetailsMapper {
    /**
     * The constructor assigns these dependencies once and they are never reassigned. resources
     * supplies the localized hour and minute strings for the duration text.
     */
    public final ContentCastMemberMapper castMemberMapper;
    public final ContentCertificationRatingMapper certificationRatingMapper;
    public final ImageUrlResolver imageUrlResolver;
    public final PersonMapper personMapper;
    public final Resources resources;
    public final RatingMapper ratingMapper;
    public final TrailerMapper trailerMapper;

    /**
     * Every dependency goes through a null-parameter check under its own name before any field is
     * stored.
     */
    public MovieDetailsMapper(Resources resources, ImageUrlResolver imageUrlResolver, ContentCertificationRatingMapper contentCertificationRatingMapper, ContentCastMemberMapper contentCastMemberMapper, PersonMapper personMapper, RatingMapper ratingMapper, TrailerMapper trailerMapper) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(imageUrlResolver, "imageUrlResolver");
        Intrinsics.checkNotNullParameter(contentCertificationRatingMapper, "contentCertificationRatingMapper");
        Intrinsics.checkNotNullParameter(contentCastMemberMapper, "contentCastMemberMapper");
        Intrinsics.checkNotNullParameter(personMapper, "personMapper");
        Intrinsics.checkNotNullParameter(ratingMapper, "ratingMapper");
        Intrinsics.checkNotNullParameter(trailerMapper, "trailerMapper");
        this.resources = resources;
        this.imageUrlResolver = imageUrlResolver;
        this.certificationRatingMapper = contentCertificationRatingMapper;
        this.castMemberMapper = contentCastMemberMapper;
        this.personMapper = personMapper;
        this.ratingMapper = ratingMapper;
        this.trailerMapper = trailerMapper;
    }

    /**
     * Collects the non-blank names of genres, countries, languages or studios in input order, and
     * a null list gives an empty result. Example: the names "Drama", "  " and null give the
     * one-element list ["Drama"].
     */
    public static ArrayList mapNames(List input) {
        if (input == null) {
            input = Collections.emptyList();
        }
        ArrayList mapped = new ArrayList();
        Iterator iterator = input.iterator();
        while (iterator.hasNext()) {
            String name = ((ContentItemWithNameResponse) iterator.next()).getName();
            // A blank name is turned into null, so the single null check below drops both missing
            // and whitespace-only names.
            if (name == null || StringsKt.isBlank(name)) {
                name = null;
            }
            if (name != null) {
                mapped.add(name);
            }
        }
        return mapped;
    }

    /**
     * Builds all three parts of the item from one response. A null input is allowed and still
     * gives a complete item with default values.
     */
    public final MovieDetailsItem toMovieDetailsItem(MovieDetailsResponse input) {
        String id = input != null ? input.getId() : null;
        if (id == null) {
            id = "";
        }
        // This identity is shared by the playable content, both purchasable identities and the
        // watch parameters, so all of them point to the same movie even when the id is missing and
        // "" is used.
        ContentIdentity identity = ContentIdentityCompanion.fromId(id);
        ContentType playableType = ContentType.MOVIES;
        String slug;
        if (input != null) {
            slug = input.getSlug();
        } else {
            slug = null;
        }
        if (slug == null) {
            slug = "";
        }
        String name;
        if (input != null) {
            name = input.getName();
        } else {
            name = null;
        }
        if (name == null) {
            name = "";
        }
        String contentId;
        if (input != null) {
            contentId = input.getId();
        } else {
            contentId = null;
        }
        if (contentId == null) {
            contentId = "";
        }
        String description;
        if (input != null) {
            description = input.getDescriptionHtml();
        } else {
            description = null;
        }
        if (description == null) {
            description = "";
        }
        // personMapper maps the full cast. Each role list is taken separately from the same raw
        // cast members by matching the given role string.
        List castMembers = this.personMapper.mapCastMembers(input != null ? input.getCastMembers() : null);
        List directors = ContentCastMemberMapper.getNamesByRole("director", input != null ? input.getCastMembers() : null);
        List writers = ContentCastMemberMapper.getNamesByRole("writer", input != null ? input.getCastMembers() : null);
        List presenters = ContentCastMemberMapper.getNamesByRole("presenter", input != null ? input.getCastMembers() : null);
        List composers = ContentCastMemberMapper.getNamesByRole("composer", input != null ? input.getCastMembers() : null);
        List editors = ContentCastMemberMapper.getNamesByRole("editor", input != null ? input.getCastMembers() : null);
        List producers = ContentCastMemberMapper.getNamesByRole("producer", input != null ? input.getCastMembers() : null);
        ArrayList genreNames = mapNames(input != null ? input.getGenres() : null);
        // A movie requires a PIN as soon as one of its genres does
        boolean hasPinRequiredGenre = false;
        if (input != null) {
            List<ContentItemWithNameResponse> genres = input.getGenres();
            if (genres != null) {
                // The loop stops at the first genre whose pinRequest is exactly TRUE. A null or
                // FALSE flag does not count.
                for (ContentItemWithNameResponse genre : genres) {
                    if (Intrinsics.areEqual(genre.getPinRequest(), Boolean.TRUE)) {
                        hasPinRequiredGenre = true;
                        break;
                    }
                }
            }
        }
        ArrayList countryNames = mapNames(input != null ? input.getCountries() : null);
        Long durationSec = input != null ? input.getDurationSec() : null;
        long durationSeconds = durationSec != null ? durationSec : 0L;
        // Example: 5400 seconds gives 90 minutes. toMinutes truncates, so 119 seconds gives 1, and
        // a missing duration gives 0.
        int durationMinutes = (int) TimeUnit.SECONDS.toMinutes(durationSeconds);
        Integer productionYear = input != null ? input.getProductionYear() : null;
        // A year of zero or below is treated as unknown and stored as null. The year filter
        // further down reads the raw value and applies its own check for a value above zero.
        if (productionYear != null && productionYear.intValue() <= 0) {
            productionYear = null;
        }
        String originalNameOrNull = input != null ? input.getOriginalName() : null;
        // This point is reached only with a non-null input, because originalNameOrNull came from
        // it. An original name equal to the display name is cleared so it is not shown twice, and
        // "" then stands for no original name.
        if (originalNameOrNull != null && originalNameOrNull.equals(input.getName())) {
            originalNameOrNull = null;
        }
        if (originalNameOrNull == null) {
            originalNameOrNull = "";
        }
        List emptyList = Collections.emptyList();
        ArrayList languageNames = mapNames(input != null ? input.getLanguages() : null);
        List languages = languageNames;
        // The single language field is used only when the languages list gives no non-blank names.
        // That fallback name is not checked for blanks.
        if (languageNames.isEmpty()) {
            ContentItemWithNameResponse language = input != null ? input.getLanguage() : null;
            String languageName = language != null ? language.getName() : null;
            languages = languageName != null ? Collections.singletonList(languageName) : emptyList;
        }
        List certificationRatings = input != null ? input.getCertificationRatings() : null;
        ContentCertificationRatingItem certificationRating = ContentCertificationRatingMapper.findPrimaryRating(certificationRatings);
        ArrayList studioNames = mapNames(input != null ? input.getStudios() : null);
        List genreIds;
        List<ContentItemWithNameResponse> movieGenres = input != null ? input.getGenres() : null;
        // Genre ids keep input order and skip genres that have no id. genreNames skips blank names
        // instead, so the two lists can differ in length and are not aligned by index.
        if (movieGenres != null) {
            ArrayList ids = new ArrayList<>();
            for (ContentItemWithNameResponse genre : movieGenres) {
                String genreId = genre.getId();
                if (genreId != null) {
                    ids.add(genreId);
                }
            }
            genreIds = ids;
        } else {
            genreIds = emptyList;
        }
        String movieReleaseDate = input != null ? input.getReleaseDate() : null;
        // When the response has no release date, releaseDate stays null. Otherwise the string is
        // parsed with DateParser.DEFAULT_FORMAT.
        Date releaseDate = movieReleaseDate != null ? DateParser.parse(movieReleaseDate, DateParser.DEFAULT_FORMAT) : null;
        String rightHolder = input != null ? input.getRightHolder() : null;
        String previewUrl = getPreviewUrl(input);
        String posterUrl = getPosterUrl(input);
        // The banner tries the banner types first and then the promo banners, and falls back to
        // the poster below.
        String bannerUrl = ImageUrlResolver.resolveWithFallback(imageUrlResolver, input != null ? input.getImages() : null,
                new ImageType[]{ImageType.BANNER, ImageType.BANNER_WIDE, ImageType.PROMO_BANNER, ImageType.PROMO_BANNER_WIDE});
        // Without any banner image the poster is shown instead
        if (bannerUrl == null) {
            bannerUrl = getPosterUrl(input);
        }
        // The background is looked up from the 16:9 content background and the big banner types,
        // with no poster fallback.
        String backgroundUrl = ImageUrlResolver.resolveWithFallback(imageUrlResolver, input != null ? input.getImages() : null,
                new ImageType[]{ImageType.CONTENT_BG_16_9, ImageType.BIG_BANNER_16_9, ImageType.BIG_BANNER_27_10, ImageType.BIG_BANNER_21_9});
        // Portrait background, landscape background and logo each request one image type in WEBP,
        // with no alternative type.
        String portraitBackgroundUrl = imageUrlResolver.resolve(input != null ? input.getImages() : null, ImageType.CONTENT_BG_2_3, ImageFormat.WEBP);
        String landscapeBackgroundUrl = imageUrlResolver.resolve(input != null ? input.getImages() : null, ImageType.CONTENT_BG_16_9, ImageFormat.WEBP);
        String logoUrl = imageUrlResolver.resolve(input != null ? input.getImages() : null, ImageType.CONTENT_LOGO, ImageFormat.WEBP);
        String cardUrl = ImageUrlResolver.resolveWithFallback(imageUrlResolver, input != null ? input.getImages() : null,
                new ImageType[]{ImageType.CARD_16_9, ImageType.CARD_4_3, ImageType.CARD_2_3});
        // A trailer is mapped only when its id is present and not blank. The movie identity is
        // rebuilt from the raw id, and the slug is passed as received, so it may be null, unlike
        // the slug variable above.
        TrailerItem trailerItem = null;
        if (input != null) {
            TrailerResponse trailer = input.getTrailer();
            if (trailer != null) {
                String trailerId = trailer.getId();
                if (trailerId != null && !StringsKt.isBlank(trailerId)) {
                    String movieId = input.getId();
                    ContentIdentity movieIdentity = ContentIdentityCompanion.fromId(movieId == null ? "" : movieId);
                    trailerItem = trailerMapper.toTrailerItem(trailer, movieIdentity, input.getSlug());
                }
            }
        }
        ExternalCatalogItemResponse catalog = input != null ? input.getCatalog() : null;
        String catalogName = catalog != null ? catalog.getName() : null;
        // The sharing message uses slug and name after both were defaulted to "".
        String sharingMessage = ContentSharingHelper.INSTANCE.movieMessage(slug, name);
        Boolean downloadable = input != null ? input.getDownloadable() : null;
        boolean isDownloadable = downloadable != null ? downloadable : false;
        Integer storageTime = input != null ? input.getStorageTime() : null;
        List<String> searchKeywords = input != null ? input.getSearchKeywords() : null;
        // Search tag names are used only when searchKeywords is null. An empty keyword list is
        // kept as it is.
        if (searchKeywords == null && input != null) {
            searchKeywords = input.getSearchTagsNames();
        }
        List ratings;
        Iterable<RatingResponse> ratingResponses = input != null ? input.getRatings() : null;
        if (ratingResponses != null) {
            // Each rating is mapped one to one, in order. The list is pre-sized from the
            // collection size, or 10 when no size is available.
            ArrayList mappedRatings = new ArrayList<>(IterablesKt.collectionSizeOrDefault(ratingResponses, 10));
            for (RatingResponse rating : ratingResponses) {
                mappedRatings.add(ratingMapper.toItem(rating));
            }
            ratings = mappedRatings;
        } else {
            ratings = emptyList;
        }
        Long duration = input != null ? input.getDurationSec() : null;
        String durationText;
        // Example: 5400 seconds gives 90 total minutes, which is 1 hour and 30 minutes, so both
        // localized strings are joined with a space. 3600 seconds gives only the hour string, and
        // under 60 seconds adds neither part. Leftover seconds are dropped by integer division.
        if (duration != null) {
            long totalMinutes = duration / 60;
            int hours = (int) (totalMinutes / 60);
            int minutes = (int) (totalMinutes % 60);
            durationText = CollectionsKt.joinToString(ArraysKt.filterNotNull(new String[]{
                    hours > 0 ? resources.getString(R.string.hour_one_with_value, Integer.valueOf(hours)) : null,
                    minutes > 0 ? resources.getString(R.string.minute_one_with_value, Integer.valueOf(minutes)) : null}),
                    " ", null, null, null, 62);
        } else {
            // Only a missing duration comes here directly. A present but very short duration still
            // goes through the join above.
            durationText = "";
        }
        List<ContentItemWithNameResponse> filterCountries = input != null ? input.getCountries() : null;
        List<ContentItemWithNameResponse> filterGenres = input != null ? input.getGenres() : null;
        List<ContentItemWithNameResponse> filterLanguages = input != null ? input.getLanguages() : null;
        Integer filterYear = input != null ? input.getProductionYear() : null;
        // Null lists are replaced with the empty list so the filter loops below can iterate them
        // without checks.
        if (filterGenres == null) {
            filterGenres = emptyList;
        }
        if (filterCountries == null) {
            filterCountries = emptyList;
        }
        if (filterLanguages == null) {
            filterLanguages = emptyList;
        }
        // Filters are added in a fixed order: genres, then the production year, then countries,
        // then languages. An entry with a missing or blank name is skipped, and a missing id or
        // slug becomes "".
        ArrayList filters = new ArrayList<>();
        for (ContentItemWithNameResponse genre : filterGenres) {
            String genreName = genre.getName();
            if (genreName != null && !StringsKt.isBlank(genreName)) {
                String genreId = genre.getId();
                String genreSlug = genre.getSlug();
                filters.add(new ContentBaseVodFilters(genreId == null ? "" : genreId, genreName, genreSlug == null ? "" : genreSlug));
            }
        }
        // Example: the year 2015 adds a filter named "2015". Its id and slug are both the key that
        // YearKeys.withPrefix builds from 2015 and "year_".
        if (filterYear != null && filterYear.intValue() > 0) {
            int year = filterYear.intValue();
            filters.add(new ContentBaseVodFilters(YearKeys.withPrefix(year, "year_"), String.valueOf(year), YearKeys.withPrefix(year, "year_")));
        }
        for (ContentItemWithNameResponse country : filterCountries) {
            String countryName = country.getName();
            if (countryName != null && !StringsKt.isBlank(countryName)) {
                String countryId = country.getId();
                if (countryId == null) {
                    countryId = "";
                }
                String countrySlug = country.getSlug();
                if (countrySlug == null) {
                    countrySlug = "";
                }
                filters.add(new ContentBaseVodFilters(countryId, countryName, countrySlug));
            }
        }
        for (ContentItemWithNameResponse language : filterLanguages) {
            String languageName = language.getName();
            if (languageName != null && !StringsKt.isBlank(languageName)) {
                String languageId = language.getId();
                if (languageId == null) {
                    languageId = "";
                }
                String languageSlug = language.getSlug();
                if (languageSlug == null) {
                    languageSlug = "";
                }
                filters.add(new ContentBaseVodFilters(languageId, languageName, languageSlug));
            }
        }
        // movieInfo must exist before the watch parameters are built, because they read its
        // pinRequest field.
        ContentBaseVodInfo movieInfo = new ContentBaseVodInfo(contentId, slug, name, description, castMembers, directors, writers,
                presenters, composers, editors, producers, genreNames, hasPinRequiredGenre, countryNames, durationMinutes,
                productionYear, originalNameOrNull, languages, certificationRating, studioNames, genreIds, releaseDate,
                rightHolder, previewUrl, posterUrl, bannerUrl, backgroundUrl, portraitBackgroundUrl, landscapeBackgroundUrl,
                logoUrl, cardUrl, trailerItem, catalogName, null, null, sharingMessage, isDownloadable, storageTime,
                searchKeywords, ratings, durationText, filters);
        // The playable poster and preview are resolved again with the same image type lists used
        // for the descriptive info, so both views show the same images.
        String playablePosterUrl = getPosterUrl(input);
        String playablePreviewUrl = getPreviewUrl(input);
        String playableSlug = input != null ? input.getSlug() : null;
        if (playableSlug == null) {
            playableSlug = "";
        }
        StreamInfoResponse streamInfo = input != null ? input.getStreamInfo() : null;
        // A missing stream info or DRM list gives an empty DRM list.
        List drms = streamInfo != null ? streamInfo.getDrms() : null;
        if (drms == null) {
            drms = emptyList;
        }
        String playableName = input != null ? input.getName() : null;
        if (playableName == null) {
            playableName = "";
        }
        PlayableContent playableContent = new PlayableContent(identity, playableSlug, playableType, drms, null, playablePreviewUrl,
                playablePosterUrl, playableName, null, null, null, false);
        StreamInfoResponse platformStreamInfo = input != null ? input.getStreamInfo() : null;
        List platforms = platformStreamInfo != null ? platformStreamInfo.getPlatforms() : null;
        if (platforms == null) {
            // When the stream info gives no platform list, the playable info defaults to just
            // "android".
            platforms = Collections.singletonList("android");
        }
        // The movie counts as free only when distribution equals "free" exactly. A null or any
        // other value gives false.
        boolean isFree = Intrinsics.areEqual(input != null ? input.getDistribution() : null, "free");
        PurchasableIdentity.Content purchasableIdentity = new PurchasableIdentity.Content(identity);
        ContentCertificationRatingItem playableRating = ContentCertificationRatingMapper.findPrimaryRating(input != null
                ? input.getCertificationRatings() : null);
        // Uses the same rule as hasPinRequiredGenre: the first genre with pinRequest exactly TRUE
        // sets the flag.
        boolean pinRequired = false;
        if (input != null) {
            List<ContentItemWithNameResponse> genres = input.getGenres();
            if (genres != null) {
                for (ContentItemWithNameResponse genre : genres) {
                    if (Intrinsics.areEqual(genre.getPinRequest(), Boolean.TRUE)) {
                        pinRequired = true;
                        break;
                    }
                }
            }
        }
        List genreTitles;
        // genreTitles keeps every genre whose name is non-null, including blank names. genreNames
        // drops blank names, so the two lists can differ.
        List<ContentItemWithNameResponse> namedGenresSource = input != null ? input.getGenres() : null;
        if (namedGenresSource != null) {
            ArrayList<ContentItemWithNameResponse> namedGenres = new ArrayList<>();
            for (ContentItemWithNameResponse genre : namedGenresSource) {
                if (genre.getName() != null) {
                    namedGenres.add(genre);
                }
            }
            ArrayList titles = new ArrayList<>(IterablesKt.collectionSizeOrDefault(namedGenres, 10));
            for (ContentItemWithNameResponse genre : namedGenres) {
                titles.add(String.valueOf(genre.getName()));
            }
            genreTitles = titles;
        } else {
            genreTitles = emptyList;
        }
        PlayableContentInfo playableInfo = new PlayableContentInfo(playableContent, platforms, isFree, purchasableIdentity,
                playableRating, null, emptyList, pinRequired, genreTitles);
        boolean isFreeToWatch = Intrinsics.areEqual(input != null ? input.getDistribution() : null, "free");
        List watchRatings = input != null ? input.getCertificationRatings() : null;
        PurchasableIdentity.Content watchPurchasableIdentity = new PurchasableIdentity.Content(identity);
        // The watch parameters always list only "android", whatever platforms the stream info
        // reports.
        List watchPlatforms = Collections.singletonList("android");
        ContentCertificationRatingItem watchRating = ContentCertificationRatingMapper.findPrimaryRating(watchRatings);
        boolean watchPinRequired = movieInfo.pinRequest;
        // The raw id is passed next to the identity, and it is "" when the response has none.
        WatchAvailabilityParams params = new WatchAvailabilityParams(identity, null, id, playableType, watchPurchasableIdentity,
                isFreeToWatch, watchPlatforms, watchRating, null, watchPinRequired);
        return new MovieDetailsItem(playableInfo, movieInfo, params);
    }

    /**
     * Tries CARD_2_3, POSTER, BANNER_SMALL and PROMO_POSTER. The result is used for the poster,
     * the banner fallback and the playable poster, so changing this list changes all three.
     */
    public final String getPosterUrl(MovieDetailsResponse input) {
        return ImageUrlResolver.resolveWithFallback(imageUrlResolver, input != null ? input.getImages() : null,
                new ImageType[]{ImageType.CARD_2_3, ImageType.POSTER, ImageType.BANNER_SMALL, ImageType.PROMO_POSTER});
    }

    /**
     * Tries CARD_16_9, PREVIEW, CARD_PREVIEW and HEADER_PREVIEW. The result is used for both the
     * descriptive and the playable preview.
     */
    public final String getPreviewUrl(MovieDetailsResponse input) {
        return ImageUrlResolver.resolveWithFallback(imageUrlResolver, input != null ? input.getImages() : null,
                new ImageType[]{ImageType.CARD_16_9, ImageType.PREVIEW, ImageType.CARD_PREVIEW, ImageType.HEADER_PREVIEW});
    }
}
