/*
 * Turns one episode response, plus optional catalog data for its series, into an
 * EpisodeInSeasonItem. toEpisodeInSeasonItem reads each field from a response that may be null and
 * replaces missing ids, names, descriptions and lists with "" or Collections.emptyList(). It also
 * builds a PlayableContent and wraps it in a PlayableContentInfo. In that wrapper, catalog values,
 * when present, take precedence over the episode's own values for the title, poster id, purchase
 * id, rating, PIN flag and genres. Resources decide whether a season and episode subtitle appears
 * and supply its format.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.series.episode;

import android.content.res.Resources;

import by.a1.common.cleanarchitecture.data.mapper.stream.StreamInfoMapper;
import by.a1.common.cleanarchitecture.data.model.content.base.ContentItemWithNameResponse;
import by.a1.common.cleanarchitecture.data.model.content.series.episode.EpisodeResponse;
import by.a1.common.cleanarchitecture.data.model.stream.StreamInfoResponse;
import by.a1.common.cleanarchitecture.domain.model.content.base.ContentBaseVodInfo;
import by.a1.common.cleanarchitecture.domain.model.content.base.ContentCertificationRatingItem;
import by.a1.common.content.ContentIdentity;
import by.a1.common.content.ContentType;
import by.a1.common.cleanarchitecture.domain.model.content.playable.PlayableContent;
import by.a1.common.cleanarchitecture.domain.model.content.playable.PlayableContentInfo;
import by.a1.common.cleanarchitecture.domain.model.content.series.episode.EpisodeInSeasonItem;
import by.a1.common.content.purchasableContent.PurchasableIdentity;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import com.talnemex.velcom.R;

import java.util.ArrayList;
import java.util.List;

import toothpick.InjectConstructor;

import java.util.Collections;
import kotlin.jvm.internal.Intrinsics;
import java.util.Collections;
import unnamed.IdentityFactory;
import by.a1.common.cleanarchitecture.domain.model.image.ImageType;
import unnamed.StringExtensions;

@InjectConstructor
public final class EpisodeInSeasonMapper {

    /**
     * Read on every mapping call, for the subtitle flag and the two subtitle format strings.
     */
    public final Resources resources;
    /**
     * Picks the main image URL and the poster URL from the episode's image list.
     */
    public final ImageUrlResolver imageUrlResolver;
    public final StreamInfoMapper streamInfoMapper;

    /**
     * Each dependency is passed to checkArgumentNotNull with its name before it is stored.
     */
    public EpisodeInSeasonMapper(Resources resources, ImageUrlResolver imageUrlResolver, StreamInfoMapper streamInfoMapper) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(imageUrlResolver, "imageUrlResolver");
        Intrinsics.checkNotNullParameter(streamInfoMapper, "streamInfoMapper");

        this.resources = resources;
        this.imageUrlResolver = imageUrlResolver;
        this.streamInfoMapper = streamInfoMapper;
    }

    /**
     * item and externalCatalogItem may be null, but seasonId may not. seasonNumber is always
     * stored on the result, and useSeasonNumber only decides whether it appears in the subtitle.
     */
    public final EpisodeInSeasonItem toEpisodeInSeasonItem(
            EpisodeResponse item,
            ContentBaseVodInfo externalCatalogItem,
            String seasonId,
            int seasonNumber,
            boolean useSeasonNumber
    ) {
        Intrinsics.checkNotNullParameter(seasonId, "seasonId");

        Integer responseNumber = item != null ? item.getNumber() : null;
        // A missing episode number becomes 0, and that 0 then also shows in the subtitle.
        int episodeNumber = responseNumber != null ? responseNumber : 0;

        List images = item != null ? item.getImages() : null;
        // The main image and poster calls differ only in the ordered image types they pass: 16:9
        // card and preview kinds here, 2:3 card and poster kinds below.
        String mainImage = ImageUrlResolver.resolveImageUrl(this.imageUrlResolver, images,
                new ImageType[]{ImageType.CARD_16_9, ImageType.PREVIEW, ImageType.CARD_PREVIEW, ImageType.HEADER_PREVIEW});
        String posterUrl = ImageUrlResolver.resolveImageUrl(this.imageUrlResolver, item != null ? item.getImages() : null,
                new ImageType[]{ImageType.CARD_2_3, ImageType.POSTER, ImageType.BANNER_SMALL, ImageType.PROMO_POSTER});
        List<ContentItemWithNameResponse> genres = item != null ? item.getGenres() : null;

        // Genre names without null or blank entries
        List episodeGenres = null;
        if (genres != null) {
            ArrayList<String> genreNames = new ArrayList<>();
            for (ContentItemWithNameResponse genre : genres) {
                String genreName = genre.getName();
                if (genreName != null && !StringExtensions.isBlank(genreName)) {
                    genreNames.add(genreName);
                }
            }
            episodeGenres = genreNames;
        }
        // Reached only when the response or its genre list is missing. A list that is present but
        // all blank yields an empty ArrayList instead.
        if (episodeGenres == null) {
            episodeGenres = Collections.emptyList();
        }
        String responseId = item != null ? item.getId() : null;
        // mainId becomes both the item's id and, further down, the source of episodeIdentity.
        String mainId = responseId != null ? responseId : "";
        String url = item != null ? item.getSlug() : null;
        String slug = url != null ? url : "";
        String responseName = item != null ? item.getName() : null;
        String episodeName = responseName != null ? responseName : "";

        Integer duration = item != null ? item.getDuration() : null;

        boolean downloadable = false;
        if (item != null) {
            Boolean downloadable1 = item.getDownloadable();
            if (downloadable1 != null) downloadable = downloadable1;
        }

        StreamInfoResponse streamInfo = item != null ? item.getStreamInfo() : null;
        // Only the streams list of the mapped stream info is kept. With no stream info the result
        // is EMPTY.
        List streamInfoList = streamInfo != null ? StreamInfoMapper.toStreamInfo(streamInfo).streams : null;
        List allowedStreams = streamInfoList != null ? streamInfoList : Collections.emptyList();
        Integer storageTime = item != null ? item.getStorageTimeInDays() : null;
        List searchTags = item != null ? item.getSearchKeywords() : null;
        // Search keywords take precedence. Search tag names are used only when the keywords are
        // null, so an empty keyword list is kept as it is.
        List keywordNames = searchTags == null ? (item != null ? item.getSearchTagsNames() : null) : searchTags;
        List keywordList = keywordNames == null ? Collections.emptyList() : keywordNames;
        String responseDescription = item != null ? item.getDescription() : null;
        String description = responseDescription != null ? responseDescription : "";
        List responseMarkers = item != null ? item.getMarkers() : null;
        List markers = responseMarkers == null ? Collections.emptyList() : responseMarkers;
        // Kept boxed so that null can mean "no season in the subtitle"; the subtitle branch below
        // tests for it.
        Integer mappedSeasonNumber = useSeasonNumber ? seasonNumber : null;

        String contentBlockId = item != null ? item.getId() : null;
        String s = contentBlockId == null ? "" : contentBlockId;

        // Built from the same response id as mainId, so contentIdentity and episodeIdentity come
        // from one source.
        ContentIdentity contentIdentity = IdentityFactory.contentIdentityOf(s);

        String contentId = item != null ? item.getSlug() : null;
        // The PlayableContent id is the slug, not the response id.
        String id = contentId == null ? "" : contentId;

        ContentType contentType = ContentType.EPISODES;

        StreamInfoResponse drmStream = item != null ? item.getStreamInfo() : null;
        List drmList = drmStream != null ? drmStream.getDrms() : null;
        List drm = drmList == null ? Collections.emptyList() : drmList;

        String contentName = externalCatalogItem != null ? externalCatalogItem.name : null;
        // When a catalog name is present, it replaces the episode name as the playable title.
        String contentNamePlayable = contentName == null ? (item != null ? item.getName() : null) : contentName;
        String cn = contentNamePlayable == null ? "" : contentNamePlayable;
        String subtitle = null;
        // With the flag off, the subtitle stays null. With it on, season 2, episode 5 and
        // useSeasonNumber true fill season_and_episode_format with "2" and "5". With
        // useSeasonNumber false, only episode_number is used, with "5".
        if (resources.getBoolean(R.bool.show_season_episode_numbers)) {
            subtitle = mappedSeasonNumber != null ? resources.getString(R.string.season_and_episode_format, mappedSeasonNumber.toString(), String.valueOf(episodeNumber)) : resources.getString(R.string.episode_number, String.valueOf(episodeNumber));
        }
        String poterId = externalCatalogItem != null ? externalCatalogItem.id : null;

        PlayableContent content = new PlayableContent(contentIdentity, id, contentType, drm, mainImage, posterUrl, cn, subtitle, poterId, 2048);

        StreamInfoResponse platformsModel = item != null ? item.getStreamInfo() : null;
        List platforms = platformsModel != null ? platformsModel.getPlatforms() : null;
        // When stream info or its platform list is missing, this falls back to the one-element
        // list "android".
        List listOfPlatforms = platforms != null ? platforms : Collections.singletonList("android");

        String responseDistribution = item != null ? item.getDistribution() : null;
        // Only the exact string "free" counts as free. Null or any other value gives false.
        boolean isDistributionFree = "free".equals(responseDistribution != null ? responseDistribution : null);

        String responseMainId = externalCatalogItem != null ? externalCatalogItem.id : null;
        // The purchase identity comes from the catalog item's id, never from the episode's own id.
        String mid = responseMainId != null ? responseMainId : "";
        PurchasableIdentity.Content purchasedContent = new PurchasableIdentity.Content(IdentityFactory.purchasableIdOf(mid));
        ContentCertificationRatingItem contentCertificationRatingItem = externalCatalogItem != null ? externalCatalogItem.contentCertificationRatingItem : null;

        // Without catalog info, a PIN is needed if any genre requests it
        boolean pinVisible = false;
        // When a catalog item is given, its pinRequest is final, even if a genre asks for a PIN.
        // Genres are consulted only when there is no catalog item.
        if (externalCatalogItem != null) {
            pinVisible = externalCatalogItem.pinRequest;
        } else if (item != null) {
            List<ContentItemWithNameResponse> pinGenres = item.getGenres();
            if (pinGenres != null) {
                for (ContentItemWithNameResponse genre : pinGenres) {
                    // A genre counts only when its pinRequest equals Boolean.TRUE, and the first
                    // match ends the scan.
                    if (Intrinsics.areEqual(genre.getPinRequest(), Boolean.TRUE)) {
                        pinVisible = true;
                        break;
                    }
                }
            }
        }
        List contentGenres = externalCatalogItem != null ? externalCatalogItem.genres : null;
        List cg;
        // Catalog genres are used exactly as given. Only the episode's own fallback genres go
        // through the null-and-blank filter.
        if (contentGenres != null) {
            cg = contentGenres;
        } else {
            cg = Collections.emptyList();
            // Applies the same filter as episodeGenres, so with no catalog item the playable
            // genres hold the same names as the item genres.
            if (item != null) {
                List<ContentItemWithNameResponse> itemGenres = item.getGenres();
                if (itemGenres != null) {
                    ArrayList<String> itemGenreNames = new ArrayList<>();
                    for (ContentItemWithNameResponse genre : itemGenres) {
                        String genreName = genre.getName();
                        if (genreName != null && !StringExtensions.isBlank(genreName)) {
                            itemGenreNames.add(genreName);
                        }
                    }
                    cg = itemGenreNames;
                }
            }
        }

        PlayableContentInfo playableContentInfo = new PlayableContentInfo(content, listOfPlatforms, isDistributionFree, purchasedContent, contentCertificationRatingItem, pinVisible, cg, 96);

        ContentIdentity episodeIdentity = IdentityFactory.contentIdentityOf(mainId);

        // seasonNumber is passed on as given, even when useSeasonNumber is false.
        return new EpisodeInSeasonItem(mainId, slug, episodeName, seasonId, seasonNumber, episodeNumber, duration, mainImage, posterUrl, downloadable, allowedStreams, storageTime, keywordList, description, episodeGenres, markers, playableContentInfo, 0, episodeIdentity);
    }
}
