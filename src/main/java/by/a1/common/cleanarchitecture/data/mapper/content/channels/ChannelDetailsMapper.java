/*
 * Turns one channel details response from the server model into a domain ChannelDetailsItem. A
 * null response or null fields are replaced with empty strings, zero positions, empty lists or a
 * default interval, so no field is read from null. The single public method builds three parts
 * from the same response, in this order: a ChannelDetailsInfoItem for display, a
 * PlayableContentInfo for playback built on the mapped StreamInfo, and WatchAvailabilityParams,
 * which read a flag from the finished info item. Catchup, rating and stream parts go to mapper
 * helpers, and image and preview URLs go through ImageUrlResolver. All fields are final and set
 * once.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.channels;

import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentCertificationRatingMapper;
import by.a1.common.cleanarchitecture.data.mapper.content.events.CatchupAvailabilityMapper;
import by.a1.common.cleanarchitecture.data.mapper.stream.StreamInfoMapper;
import by.a1.common.cleanarchitecture.data.model.content.base.ContentCertificationRatingResponse;
import by.a1.common.cleanarchitecture.data.model.content.base.ContentItemWithNameResponse;
import by.a1.common.cleanarchitecture.data.model.content.channels.ChannelDetailsResponse;
import by.a1.common.cleanarchitecture.data.model.content.events.CatchupAvailabilityResponse;
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse;
import by.a1.common.cleanarchitecture.data.model.stream.StreamInfoResponse;
import by.a1.common.cleanarchitecture.domain.model.content.accessability.watchavailability.WatchAvailabilityParams;
import by.a1.common.cleanarchitecture.domain.model.content.base.ContentCertificationRatingItem;
import by.a1.common.cleanarchitecture.domain.model.content.channels.ChannelDetailsInfoItem;
import by.a1.common.cleanarchitecture.domain.model.content.channels.ChannelDetailsItem;
import by.a1.common.cleanarchitecture.domain.model.content.events.CatchupAvailability;
import by.a1.common.cleanarchitecture.domain.model.content.playable.PlayableContent;
import by.a1.common.cleanarchitecture.domain.model.content.playable.PlayableContentInfo;
import by.a1.common.cleanarchitecture.domain.model.period.PeriodItem;
import by.a1.common.cleanarchitecture.domain.model.stream.StreamInfo;
import by.a1.common.cleanarchitecture.domain.model.image.ImageFormat;
import by.a1.common.cleanarchitecture.domain.model.image.ImageType;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;
import by.a1.common.content.ContentIdentity;
import by.a1.common.content.ContentType;
import by.a1.common.content.purchasableContent.PurchasableIdentity;
import by.a1.common.content.sharing.ContentSharingHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;

/**
 * Built through its constructor by the Toothpick factory below, which supplies the four
 * collaborators from a scope.
 */
@InjectConstructor
public final class ChannelDetailsMapper {

    public final ImageUrlResolver imageUrlResolver;

    public final CatchupAvailabilityMapper catchupAvailabilityMapper;

    public final ContentCertificationRatingMapper contentCertificationRatingMapper;

    public final StreamInfoMapper streamInfoMapper;

    /**
     * Every collaborator goes through checkNotNullArgument before any field is assigned, so a bad
     * argument stops construction before the instance holds partial state.
     */
    public ChannelDetailsMapper(ImageUrlResolver imageUrlResolver, CatchupAvailabilityMapper catchupAvailabilityMapper, ContentCertificationRatingMapper contentCertificationRatingMapper, StreamInfoMapper streamInfoMapper) {
        Intrinsics.checkNotNullParameter(imageUrlResolver, "imageUrlResolver");
        Intrinsics.checkNotNullParameter(catchupAvailabilityMapper, "catchupAvailabilityMapper");
        Intrinsics.checkNotNullParameter(contentCertificationRatingMapper, "contentCertificationRatingMapper");
        Intrinsics.checkNotNullParameter(streamInfoMapper, "streamInfoMapper");
        this.imageUrlResolver = imageUrlResolver;
        this.catchupAvailabilityMapper = catchupAvailabilityMapper;
        this.contentCertificationRatingMapper = contentCertificationRatingMapper;
        this.streamInfoMapper = streamInfoMapper;
    }

    /**
     * Accepts a null response and then returns an item made only of defaults. A ChannelDetailsItem
     * is always returned; this method itself never yields null.
     */
    public final ChannelDetailsItem mapToChannelDetailsItem(ChannelDetailsResponse channelDetailsResponse) {
        String id;
        String distributionValue;
        String slugValue;
        String nameValue;
        String infoIdValue;
        String descriptionHtml;
        List markers;
        List<ContentItemWithNameResponse> genres;
        String playableSlugValue;
        String playableNameValue;
        // A missing id becomes an empty string. That value feeds both the ContentIdentity and the
        // raw id argument of WatchAvailabilityParams, so both always agree.
        if (channelDetailsResponse == null || (id = channelDetailsResponse.getId()) == null) {
            id = "";
        }
        ContentIdentity contentIdentity = new ContentIdentity(id, ContentType.CHANNELS);
        ContentType contentType = ContentType.CHANNELS;
        String distribution = channelDetailsResponse == null || (distributionValue = channelDetailsResponse.getDistribution()) == null ? "" : distributionValue;
        PeriodItem periodItem = null;
        PeriodItem availablePeriod = null;
        if (channelDetailsResponse != null) {
            CatchupAvailabilityResponse catchupAvailability = channelDetailsResponse.getCatchupAvailability();
            if (catchupAvailability != null) {
                // The mapped availability only counts when available is true. Otherwise
                // periodItem stays null, exactly as when the response carries no catchup block at
                // all.
                CatchupAvailability mappedAvailability = this.catchupAvailabilityMapper.mapCatchupAvailability(catchupAvailability);
                if (!mappedAvailability.available) {
                    mappedAvailability = null;
                }
                if (mappedAvailability != null) {
                    availablePeriod = mappedAvailability.period;
                }
                periodItem = availablePeriod;
            }
        }
        String slug = (channelDetailsResponse == null || (slugValue = channelDetailsResponse.getSlug()) == null) ? "" : slugValue;
        String name = (channelDetailsResponse == null || (nameValue = channelDetailsResponse.getName()) == null) ? "" : nameValue;
        // Reads the same id as above, so infoId always equals id.
        String infoId = (channelDetailsResponse == null || (infoIdValue = channelDetailsResponse.getId()) == null) ? "" : infoIdValue;
        String description = (channelDetailsResponse == null || (descriptionHtml = channelDetailsResponse.getDescriptionHtml()) == null) ? "" : descriptionHtml;
        List<ImageResponse> images = channelDetailsResponse != null ? channelDetailsResponse.getImages() : null;
        // Both image types are handed to the resolver in this order, CARD_ICON first and then
        // LOGO.
        ImageType[] imageTypes = {ImageType.CARD_ICON, ImageType.LOGO};
        ImageUrlResolver imageUrlResolver = this.imageUrlResolver;
        String imageUrl = imageUrlResolver.resolveFromTypes(images, imageTypes, 0, 0, ImageFormat.WEBP);
        // The preview image is resolved as WEBP. The same call is repeated later for the playable
        // content, so both parts get the same preview URL.
        String previewUrl = imageUrlResolver.resolveResponseUrl(channelDetailsResponse != null ? channelDetailsResponse.getPreview() : null, 0, 0, ImageFormat.WEBP);
        ImageResponse preview = channelDetailsResponse != null ? channelDetailsResponse.getPreview() : null;
        // Missing or non-positive preview update intervals fall back to 10
        int updateIntervalValue = 10;
        // Only a positive interval replaces the default. For example, 30 stays 30, while 0, -5 or
        // null all give 10.
        if (preview != null) {
            Integer updateInterval = preview.getUpdateInterval();
            if (updateInterval != null) {
                if (updateInterval.intValue() <= 0) {
                    updateInterval = null;
                }
                if (updateInterval != null) {
                    updateIntervalValue = updateInterval.intValue();
                }
            }
        }
        Integer previewUpdateInterval = Integer.valueOf(updateIntervalValue);
        // Built from the already defaulted slug and name, so it never receives null, though it may
        // receive empty strings.
        String shareMessage = ContentSharingHelper.INSTANCE.channelMessage(slug, name);
        Integer dvbPosition = channelDetailsResponse != null ? channelDetailsResponse.getDvbPosition() : null;
        // A missing DVB position becomes 0. The playable content below applies the same rule.
        Integer channelPosition = Integer.valueOf(dvbPosition == null ? 0 : dvbPosition.intValue());
        boolean pinRequired = false;
        // The loop stops at the first genre whose pinRequest is exactly TRUE. A null or FALSE flag
        // does not count. For example, genres with flags null, TRUE and FALSE give true.
        if (channelDetailsResponse != null && (genres = channelDetailsResponse.getGenres()) != null) {
            for (ContentItemWithNameResponse genre : genres) {
                if (Intrinsics.areEqual(genre.getPinRequest(), Boolean.TRUE)) {
                    pinRequired = true;
                    break;
                }
            }
        }
        List emptyList = Collections.emptyList();
        List genreNames;
        // Genres with a null name are dropped before names are collected, so the list never holds
        // the text "null". For example, the names "News", null and "Sport" give ["News", "Sport"].
        if (channelDetailsResponse != null && (genres = channelDetailsResponse.getGenres()) != null) {
            ArrayList<ContentItemWithNameResponse> namedGenres = new ArrayList<>();
            for (ContentItemWithNameResponse genre : genres) {
                if (genre.getName() != null) {
                    namedGenres.add(genre);
                }
            }
            ArrayList<String> names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(namedGenres, 10));
            for (ContentItemWithNameResponse genre : namedGenres) {
                names.add(String.valueOf(genre.getName()));
            }
            genreNames = names;
        } else {
            genreNames = emptyList;
        }
        // Markers are passed through as the response holds them. Only an absent list is replaced
        // by the shared empty list.
        List channelMarkers = (channelDetailsResponse == null || (markers = channelDetailsResponse.getMarkers()) == null) ? emptyList : markers;
        // Assembles the display part. Its isErotic flag is read later for the watch availability
        // params, so this object must exist before those params are built.
        ChannelDetailsInfoItem channelDetailsInfoItem = new ChannelDetailsInfoItem(infoId, slug, name, description, imageUrl, previewUrl, previewUpdateInterval.intValue(), periodItem, shareMessage, channelPosition, pinRequired, genreNames, channelMarkers);
        String playablePreviewUrl = imageUrlResolver.resolveResponseUrl(channelDetailsResponse != null ? channelDetailsResponse.getPreview() : null, 0, 0, ImageFormat.WEBP);
        StreamInfoResponse streamInfoResponse = channelDetailsResponse != null ? channelDetailsResponse.getStreamInfo() : null;
        // Called even for a null response. Its drms and platforms are read directly, so it must
        // return a non-null StreamInfo.
        StreamInfo streamInfo = StreamInfoMapper.toStreamInfo(streamInfoResponse);
        String playableSlug = (channelDetailsResponse == null || (playableSlugValue = channelDetailsResponse.getSlug()) == null) ? "" : playableSlugValue;
        List drms = streamInfo.drms;
        String playableName = (channelDetailsResponse == null || (playableNameValue = channelDetailsResponse.getName()) == null) ? "" : playableNameValue;
        Integer playableDvbPosition = channelDetailsResponse != null ? channelDetailsResponse.getDvbPosition() : null;
        // The playable content reuses the identity, slug, name and DVB position rules from the
        // info item. The positions left null and the final false are set the same way for every
        // channel.
        PlayableContent playableContent = new PlayableContent(contentIdentity, playableSlug, contentType, drms, null, playablePreviewUrl, null, playableName, null, null, Integer.valueOf(playableDvbPosition == null ? 0 : playableDvbPosition.intValue()), false);
        List platforms = streamInfo.platforms;
        // Compares the raw distribution, so a missing value compares as null and gives false.
        boolean isFree = Intrinsics.areEqual(channelDetailsResponse != null ? channelDetailsResponse.getDistribution() : null, "free");
        PurchasableIdentity.Content content = new PurchasableIdentity.Content(contentIdentity);
        List<ContentCertificationRatingResponse> ratingResponses = channelDetailsResponse != null ? channelDetailsResponse.getCertificationRatings() : null;
        // The primary rating comes from the raw rating list, which may be null when the response
        // is null or has no ratings.
        ContentCertificationRatingItem primaryRating = ContentCertificationRatingMapper.selectCertificationRatingItem(ratingResponses);
        boolean playablePinRequired = false;
        // pinRequired and the genre names are worked out again for the playable part, with the
        // same rules as for the info item, so both parts always agree.
        if (channelDetailsResponse != null && (genres = channelDetailsResponse.getGenres()) != null) {
            for (ContentItemWithNameResponse genre : genres) {
                if (Intrinsics.areEqual(genre.getPinRequest(), Boolean.TRUE)) {
                    playablePinRequired = true;
                    break;
                }
            }
        }
        List playableGenreNames;
        if (channelDetailsResponse != null && (genres = channelDetailsResponse.getGenres()) != null) {
            ArrayList<ContentItemWithNameResponse> namedGenres = new ArrayList<>();
            for (ContentItemWithNameResponse genre : genres) {
                if (genre.getName() != null) {
                    namedGenres.add(genre);
                }
            }
            ArrayList<String> names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(namedGenres, 10));
            for (ContentItemWithNameResponse genre : namedGenres) {
                names.add(String.valueOf(genre.getName()));
            }
            playableGenreNames = names;
        } else {
            playableGenreNames = emptyList;
        }
        PlayableContentInfo playableContentInfo = new PlayableContentInfo(playableContent, platforms, isFree, content, primaryRating, null, emptyList, playablePinRequired, playableGenreNames);
        // This uses the defaulted distribution, so it gives the same answer as isFree: "free"
        // gives true, while null or any other value gives false.
        boolean isFreeDistribution = distribution.equals("free");
        // The flag comes from the info item built above, and the raw id string is passed beside
        // its ContentIdentity as the parent id. The channel is its own purchasable identity, plays
        // on android, and carries the same primary rating as the playable part.
        WatchAvailabilityParams watchAvailabilityParams = new WatchAvailabilityParams(contentIdentity, null, id, contentType,
                new PurchasableIdentity.Content(contentIdentity), isFreeDistribution, Collections.singletonList("android"),
                primaryRating, null, channelDetailsInfoItem.isErotic);
        // The first field is always null and the third is always the shared empty list. Only the
        // three parts built above and the defaulted distribution come from the response.
        return new ChannelDetailsItem(null, channelDetailsInfoItem, emptyList, playableContentInfo, watchAvailabilityParams, distribution);
    }
}
