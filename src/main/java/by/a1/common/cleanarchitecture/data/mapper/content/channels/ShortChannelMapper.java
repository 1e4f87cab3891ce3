/*
 * Holds a catchup availability mapper and an image URL resolver, both checked for null when built,
 * and maps a short channel response with them by the same rules as ChannelDetailsMapper.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.channels;

import by.a1.common.cleanarchitecture.data.mapper.content.events.CatchupAvailabilityMapper;
import by.a1.common.cleanarchitecture.data.model.content.channels.ShortChannelResponse;
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse;
import by.a1.common.cleanarchitecture.domain.model.content.channels.ShortChannelItem;
import by.a1.common.cleanarchitecture.domain.model.content.events.CatchupAvailability;
import by.a1.common.cleanarchitecture.domain.model.image.ImageFormat;
import by.a1.common.cleanarchitecture.domain.model.image.ImageType;
import by.a1.common.cleanarchitecture.domain.model.period.PeriodItem;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;
import by.a1.common.content.ContentIdentity;
import by.a1.common.content.ContentType;

import java.util.Collections;
import java.util.List;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;

@InjectConstructor
public final class ShortChannelMapper {

    public final ImageUrlResolver imageUrlResolver;

    public final CatchupAvailabilityMapper catchupAvailabilityMapper;

    /**
     * The parameters come catchup mapper first, but the null checks run on the resolver first.
     */
    public ShortChannelMapper(CatchupAvailabilityMapper catchupAvailabilityMapper, ImageUrlResolver imageUrlResolver) {
        Intrinsics.checkNotNullParameter(imageUrlResolver, "imageUrlResolver");
        Intrinsics.checkNotNullParameter(catchupAvailabilityMapper, "catchupAvailabilityMapper");
        this.imageUrlResolver = imageUrlResolver;
        this.catchupAvailabilityMapper = catchupAvailabilityMapper;
    }

    /**
     * Missing strings become empty and missing markers an empty list. The logo is the card icon,
     * else the logo image; the preview is a WEBP URL refreshed every 10 seconds unless it gives a
     * positive interval; the catch-up period counts only while catch-up is available. A short
     * channel is never marked favourite here.
     */
    public final ShortChannelItem map(ShortChannelResponse response) {
        String id = response.getId() == null ? "" : response.getId();
        String slug = response.getSlug() == null ? "" : response.getSlug();
        String name = response.getName() == null ? "" : response.getName();
        String logoUrl = imageUrlResolver.resolveFromTypes(response.getImages(), new ImageType[]{ImageType.CARD_ICON, ImageType.LOGO}, 0, 0, ImageFormat.WEBP);
        ImageResponse preview = response.getPreview();
        String previewUrl = imageUrlResolver.resolveResponseUrl(preview, 0, 0, ImageFormat.WEBP);
        Integer updateInterval = preview == null ? null : preview.getUpdateInterval();
        PeriodItem catchupPeriod = null;
        if (response.getCatchupAvailability() != null) {
            CatchupAvailability availability = catchupAvailabilityMapper.mapCatchupAvailability(response.getCatchupAvailability());
            if (availability.available) {
                catchupPeriod = availability.period;
            }
        }
        List<String> markers = response.getMarkers() == null ? Collections.<String>emptyList() : response.getMarkers();
        return new ShortChannelItem(id, slug, new ContentIdentity(id, ContentType.CHANNELS), name, false, logoUrl, previewUrl,
                updateInterval != null && updateInterval > 0 ? updateInterval : 10, catchupPeriod, response.getDvbPosition(), markers);
    }
}
