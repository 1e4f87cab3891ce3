/*
 * Turns a possibly null RadioResponse into a domain RadioItem and tolerates a missing response or
 * missing fields at every step. mapToRadioItem reads each field behind a null guard and asks
 * ImageUrlResolver for one card image. It builds the live stream inline, maps genres through
 * ContentItemWithNameMapper and ratings through ContentCertificationRatingMapper.
 * Watch-availability parameters are built only when the response carries an id. The class keeps no
 * mutable state, so one instance can map any number of responses.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.radio;

import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentCertificationRatingMapper;
import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentItemWithNameMapper;
import by.a1.common.cleanarchitecture.data.model.content.base.ContentCertificationRatingResponse;
import by.a1.common.cleanarchitecture.data.model.content.base.ContentItemWithNameResponse;
import by.a1.common.cleanarchitecture.data.model.content.radio.RadioLiveStreamResponse;
import by.a1.common.cleanarchitecture.data.model.content.radio.RadioResponse;
import by.a1.common.cleanarchitecture.domain.model.content.accessability.watchavailability.WatchAvailabilityParams;
import by.a1.common.content.ContentIdentity;
import by.a1.common.content.ContentType;
import by.a1.common.cleanarchitecture.domain.model.content.radio.RadioItem;
import by.a1.common.cleanarchitecture.domain.model.content.radio.RadioLiveStream;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import toothpick.InjectConstructor;

import kotlin.collections.CollectionsKt;
import java.util.Collections;
import by.a1.common.cleanarchitecture.domain.model.image.ImageFormat;
import by.a1.common.cleanarchitecture.domain.model.image.ImageType;
import unnamed.RuntimeChecks;
import unnamed.WatchAvailabilityParamsFactory;

@InjectConstructor
public final class RadioItemMapper {
    public final RadioLiveStreamMapper radioLiveStreamMapper;
    public final ImageUrlResolver imageUrlResolver;
    public final ContentItemWithNameMapper contentItemWithNameMapper;
    public final ContentCertificationRatingMapper contentCertificationRatingMapper;

    public RadioItemMapper(RadioLiveStreamMapper radioLiveStreamMapper, ImageUrlResolver imageUrlResolver, ContentItemWithNameMapper contentItemWithNameMapper, ContentCertificationRatingMapper contentCertificationRatingMapper) {
        RuntimeChecks.checkNotNullParameter("radioLiveStreamMapper", radioLiveStreamMapper);
        RuntimeChecks.checkNotNullParameter("imageUrlResolver", imageUrlResolver);
        RuntimeChecks.checkNotNullParameter("contentItemWithNameMapper", contentItemWithNameMapper);
        RuntimeChecks.checkNotNullParameter("contentCertificationRatingMapper", contentCertificationRatingMapper);
        this.radioLiveStreamMapper = radioLiveStreamMapper;
        this.imageUrlResolver = imageUrlResolver;
        this.contentItemWithNameMapper = contentItemWithNameMapper;
        this.contentCertificationRatingMapper = contentCertificationRatingMapper;
    }

    /**
     * A null response still yields an item: empty id and name, null optional fields, an empty live
     * stream, no genres and null watch-availability params.
     */
    public final RadioItem mapToRadioItem(RadioResponse radioResponse) {
        ContentIdentity contentIdentity;
        WatchAvailabilityParams watchAvailabilityParams = null;
        String radioId;
        List list;
        String identityId;
        String radioName;
        String description;
        String number;
        Integer bitrate;
        List images;
        ImageUrlResolver imageUrlResolver = this.imageUrlResolver;
        // The identity needs a real id, so it stays null when the response or its id is missing,
        // and that null later skips the availability block.
        if (radioResponse == null || (identityId = radioResponse.getId()) == null) {
            contentIdentity = null;
        } else {
            contentIdentity = new ContentIdentity(identityId, ContentType.RADIO_STATIONS);
        }
        if (radioResponse != null) {
            radioId = radioResponse.getId();
        } else {
            radioId = null;
        }
        // Unlike the identity, the item's own id falls back to an empty string, so a response with
        // a null id maps to radioId "" and watchAvailabilityParams null.
        if (radioId == null) {
            radioId = "";
        }
        if (radioResponse != null) {
            radioName = radioResponse.getName();
        } else {
            radioName = null;
        }
        if (radioName == null) {
            radioName = "";
        }
        // Description, number and bitrate get no fallback and may reach RadioItem as null.
        if (radioResponse != null) {
            description = radioResponse.getDescription();
        } else {
            description = null;
        }
        if (radioResponse != null) {
            number = radioResponse.getNumber();
        } else {
            number = null;
        }
        if (radioResponse != null) {
            bitrate = radioResponse.getBitrate();
        } else {
            bitrate = null;
        }
        if (radioResponse != null) {
            images = radioResponse.getImages();
        } else {
            images = null;
        }
        // Images may be null here; the resolver is asked for the square card variant in WebP.
        String imageUrl = imageUrlResolver.resolveUrl(images, ImageType.CARD_1_1, ImageFormat.WEBP);
        RadioLiveStreamResponse liveStream = radioResponse != null ? radioResponse.getLiveStream() : null;
        this.radioLiveStreamMapper.getClass();
        // A RadioLiveStream is always built, even when the response has no liveStream: id, name
        // and title become empty strings, and the stream uid, player URL and allowed DRM, platform
        // and protocol lists become null.
        String id = liveStream != null ? liveStream.getId() : null;
        if (id == null) {
            id = "";
        }
        String name = liveStream != null ? liveStream.getName() : null;
        if (name == null) {
            name = "";
        }
        String title = liveStream != null ? liveStream.getTitle() : null;
        if (title == null) {
            title = "";
        }
        RadioLiveStream radioLiveStream = new RadioLiveStream(id, name, title, liveStream != null ? liveStream.getStreamingUid() : null, liveStream != null ? liveStream.getExternalPlayerUrl() : null, liveStream != null ? liveStream.getAllowedDrms() : null, liveStream != null ? liveStream.getAllowedPlatforms() : null, liveStream != null ? liveStream.getAllowedProtocols() : null);
        List emptyList = Collections.emptyList();
        List<ContentItemWithNameResponse> genres;
        // Mapped genres keep the order of the response; a missing genre list leaves the shared
        // empty list.
        if (radioResponse != null && (genres = radioResponse.getGenres()) != null) {
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(genres, 10));
            Iterator<ContentItemWithNameResponse> it = genres.iterator();
            while (it.hasNext()) {
                arrayList.add(this.contentItemWithNameMapper.toContentItemWithName(it.next()));
            }
            list = arrayList;
        } else {
            list = emptyList;
        }
        // radioResponse is non-null inside this block, because contentIdentity is set only when
        // both the response and its id exist.
        if (contentIdentity != null) {
            String id2 = radioResponse.getId();
            ContentType contentType = ContentType.RADIO_STATIONS;
            // Only a distribution equal to "free" marks the item free; any other value counts as
            // not free.
            boolean isFree = RuntimeChecks.areEqual(radioResponse.getDistribution(), "free");
            List ratings = emptyList;
            // A missing ratings list leaves the shared empty list, and present ratings are mapped
            // one to one in order.
            Iterable certificationRatings = radioResponse.getCertificationRatings();
            if (certificationRatings != null) {
                ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(certificationRatings, 10));
                ratings = arrayList2;
                Iterator it2 = certificationRatings.iterator();
                while (it2.hasNext()) {
                    this.contentCertificationRatingMapper.getClass();
                    arrayList2.add(ContentCertificationRatingMapper.toContentCertificationRating((ContentCertificationRatingResponse) it2.next()));
                }
            }
            // A PIN is required when any genre asks for one
            boolean pinRequired = false;
            // This reads the raw genre responses, not the mapped list; a null or false pinRequest
            // does not count, and the scan stops at the first true, so [null, true, false] gives
            // true.
            List<ContentItemWithNameResponse> genres2 = radioResponse.getGenres();
            if (genres2 != null && !genres2.isEmpty()) {
                for (ContentItemWithNameResponse genre : genres2) {
                    if (RuntimeChecks.areEqual(genre.getPinRequest(), Boolean.TRUE)) {
                        pinRequired = true;
                        break;
                    }
                }
            }
            watchAvailabilityParams = WatchAvailabilityParamsFactory.create(contentIdentity, id2, contentType, isFree, ratings, pinRequired);
        }
        return new RadioItem(radioId, radioName, description, number, bitrate, imageUrl, radioLiveStream, list, watchAvailabilityParams);
    }
}
