/*
 * Turns a possibly null TrailerResponse into a TrailerItem attached to the given parent identity.
 * Missing strings become empty, one thumbnail is resolved from the response images through
 * ImageUrlResolver with a fixed list of image types, and when a response exists a
 * PlayableContentInfo is built from its id, name, DRM list and that same thumbnail. Stream info is
 * mapped separately with StreamInfoMapper.toStreamInfo, and the entity type falls back to
 * "trailer" when none is given.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.trailer;

import by.a1.common.cleanarchitecture.data.mapper.content.playable.PlayableContentInfoFromTrailerMapper;
import by.a1.common.cleanarchitecture.data.mapper.stream.StreamInfoMapper;
import by.a1.common.cleanarchitecture.data.model.content.trailer.TrailerResponse;
import by.a1.common.cleanarchitecture.data.model.stream.StreamInfoResponse;
import by.a1.common.content.ContentIdentity;
import by.a1.common.content.ContentType;
import by.a1.common.cleanarchitecture.domain.model.content.playable.PlayableContent;
import by.a1.common.cleanarchitecture.domain.model.content.playable.PlayableContentInfo;
import by.a1.common.content.stream.trailer.TrailerItem;
import by.a1.common.cleanarchitecture.domain.model.stream.StreamInfo;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import java.util.List;

import toothpick.InjectConstructor;

import java.util.Collections;
import kotlin.jvm.internal.Intrinsics;
import java.util.Collections;
import by.a1.common.cleanarchitecture.domain.model.image.ImageType;

@InjectConstructor
public final class TrailerMapper {
    public final ImageUrlResolver imageUrlResolver;
    public final StreamInfoMapper streamInfoMapper;
    public final PlayableContentInfoFromTrailerMapper playableContentInfoMapper;

    public TrailerMapper(
            ImageUrlResolver imageUrlResolver,
            StreamInfoMapper streamInfoMapper,
            PlayableContentInfoFromTrailerMapper playableContentInfoMapper
    ) {
        Intrinsics.checkNotNullParameter(imageUrlResolver, "imageUrlResolver");
        Intrinsics.checkNotNullParameter(streamInfoMapper, "streamInfoMapper");
        Intrinsics.checkNotNullParameter(playableContentInfoMapper, "playableContentInfoMapper");
        this.imageUrlResolver = imageUrlResolver;
        this.streamInfoMapper = streamInfoMapper;
        this.playableContentInfoMapper = playableContentInfoMapper;
    }

    /**
     * Only parentIdentity must be non-null; a null response still yields a TrailerItem with empty
     * id and title, no playable info, and whatever the resolver and stream mapper return for null
     * input.
     */
    public final TrailerItem toTrailerItem(
            TrailerResponse response,
            ContentIdentity parentIdentity,
            String entityType
    ) {
        Intrinsics.checkNotNullParameter(parentIdentity, "parentIdentity");

        // A null response and a null id both give "", so the item id and identity never hold null.
        String id = response != null ? response.getId() : null;
        if (id == null) id = "";

        List processedImages = response != null ? response.getImages() : null;
        // The resolver gets the four types in this order, CARD_16_9 first; the single result is
        // reused for both the playable content and the returned item.
        String thumbnail = ImageUrlResolver.resolve(
                imageUrlResolver,
                processedImages,
                new ImageType[]{
                        ImageType.CARD_16_9,
                        ImageType.PREVIEW,
                        ImageType.CARD_PREVIEW,
                        ImageType.HEADER_PREVIEW
                }
        );

        // Built from the same defaulted id as the playable identity below, so the item and its
        // playable content share one identity value.
        ContentIdentity contentIdentity = new ContentIdentity(id, ContentType.TRAILER);

        PlayableContentInfo playableContentInfo = null;
        // Playable info is created only here; with a null response it stays null in the returned
        // item.
        if (response != null) {
            String trailerId = response.getId();
            if (trailerId == null) trailerId = "";
            ContentIdentity trailerIdentity = new ContentIdentity(trailerId, ContentType.TRAILER);
            // Example: id "42" gives playable id "trailer-42", and a missing id gives "trailer-".
            String playableId = "trailer-".concat(trailerId);
            StreamInfoResponse trailerStreamInfo = response.getStreamInfo();
            List<String> drms = trailerStreamInfo != null ? trailerStreamInfo.getDrms() : null;
            // A missing stream info or a missing DRM list both become an empty list, so
            // PlayableContent never receives null DRMs.
            List drmList = drms == null ? Collections.emptyList() : drms;
            String trailerName = response.getName();
            if (trailerName == null) trailerName = "";
            // trailers are playable on android only
            PlayableContent playableContent = new PlayableContent(
                    trailerIdentity,
                    playableId,
                    ContentType.TRAILER,
                    drmList,
                    thumbnail,
                    null,
                    trailerName,
                    null,
                    null,
                    3920
            );
            playableContentInfo = new PlayableContentInfo(
                    playableContent,
                    Collections.singletonList("android"),
                    true,
                    null,
                    null,
                    false,
                    Collections.emptyList(),
                    112
            );
        }

        // A caller-supplied entity type is kept as is; only null falls back to "trailer".
        String targetEntityType = entityType == null ? "trailer" : entityType;

        String title = response != null ? response.getName() : null;
        if (title == null) title = "";

        StreamInfoResponse streamInfoResponse = response != null ? response.getStreamInfo() : null;
        // The stream info is read from the response again here, and a null response passes null
        // into toStreamInfo.
        StreamInfo streamInfo = StreamInfoMapper.toStreamInfo(streamInfoResponse);

        return new TrailerItem(
                id,
                contentIdentity,
                playableContentInfo,
                parentIdentity,
                targetEntityType,
                title,
                thumbnail,
                streamInfo
        );
    }
}
