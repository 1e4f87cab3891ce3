/*
 * Builds programme events in two stages. toRawEvent turns a ProgramEventResponse and a list of
 * blackout intervals into a RawEvent: it resolves image URLs, interns strings, picks one
 * certification rating and derives the blackout and PIN flags. toProgramEventItem then combines a
 * RawEvent with channel data, a catch-up period and a reference date into a ProgramEventItem. The
 * event type is computed by ProgramEventInfoMapper.determineEventType. toRawEvent reads the
 * ImageMapper and ImageUrlResolver held by the injected RawEventMapper, so both stages depend on
 * those two injected mappers.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.events;

import by.a1.common.cleanarchitecture.data.mapper.image.ImageMapper;
import by.a1.common.cleanarchitecture.data.model.content.base.ContentCertificationRatingResponse;
import by.a1.common.cleanarchitecture.data.model.content.base.ContentItemWithNameResponse;
import by.a1.common.cleanarchitecture.data.model.content.events.ProgramEventResponse;
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse;
import by.a1.common.cleanarchitecture.domain.model.content.base.ContentCertificationRatingItem;
import by.a1.common.cleanarchitecture.domain.model.content.events.ProgramEventInfoItem;
import by.a1.common.cleanarchitecture.domain.model.content.events.ProgramEventItem;
import by.a1.common.cleanarchitecture.domain.model.content.events.RawEvent;
import by.a1.common.cleanarchitecture.domain.model.image.ImageFormat;
import by.a1.common.cleanarchitecture.domain.model.image.ImageType;
import by.a1.common.cleanarchitecture.domain.model.image.NewImage;
import by.a1.common.cleanarchitecture.domain.model.period.PeriodItem;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;
import by.a1.common.content.channels.blackouts.BlackoutItem;
import by.a1.common.content.sharing.ContentSharingHelper;
import by.a1.commonUtils.time.DateFormatHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;

@InjectConstructor
public final class ProgramEventMapper {
    public final RawEventMapper rawEventMapper;
    public final ProgramEventInfoMapper programEventInfoMapper;

    public ProgramEventMapper(RawEventMapper rawEventMapper, ProgramEventInfoMapper programEventInfoMapper) {
        Intrinsics.checkNotNullParameter(rawEventMapper, "rawEventMapper");
        Intrinsics.checkNotNullParameter(programEventInfoMapper, "programEventInfoMapper");
        this.rawEventMapper = rawEventMapper;
        this.programEventInfoMapper = programEventInfoMapper;
    }

    /**
     * raw and channelTitle are checked for null. date is later dereferenced by determineEventType,
     * so it must be non-null too. catchupAvailability may be null, and then the event can never be
     * classified as CATCHUP.
     */
    public final ProgramEventItem toProgramEventItem(
            RawEvent raw,
            PeriodItem catchupAvailability,
            String channelTitle,
            String channelSmallIconUrl,
            Date date
    ) {
        Intrinsics.checkNotNullParameter(raw, "raw");
        Intrinsics.checkNotNullParameter(channelTitle, "channelName");
        ProgramEventInfoMapper programEventInfoMapper = this.programEventInfoMapper;
        // Throws NullPointerException if the injected mapper is null before it is passed to the
        // static determineEventType.
        programEventInfoMapper.getClass();
        // The sixth constructor argument is always null here. raw.blackout is used twice: it feeds
        // the EventType calculation and is also stored as the item's own blackout flag.
        ProgramEventInfoItem programEventInfoItem = new ProgramEventInfoItem(
                raw.id,
                raw.name,
                raw.startDate,
                raw.endDate,
                raw.previewUrl,
                null,
                raw.channelId,
                channelTitle,
                channelSmallIconUrl,
                catchupAvailability,
                ProgramEventInfoMapper.determineEventType(
                        programEventInfoMapper,
                        raw.startDate,
                        raw.endDate,
                        catchupAvailability,
                        date,
                        raw.blackout
                ),
                raw.blackout
        );
        String subtitle = raw.subtitle;
        // A missing subtitle becomes an empty string, so ProgramEventItem never gets a null
        // subtitle; description is passed on unchanged.
        if (subtitle == null) {
            subtitle = "";
        }
        String seasonNumber = raw.seasonNumber;
        // Blank season and episode strings are turned into null, so each one is either null or a
        // non-blank string.
        if (seasonNumber != null && StringsKt.isBlank(seasonNumber)) {
            seasonNumber = null;
        }
        String episodeNumber = raw.episodeNumber;
        if (episodeNumber != null && StringsKt.isBlank(episodeNumber)) {
            episodeNumber = null;
        }
        return new ProgramEventItem(
                subtitle,
                raw.description,
                raw.programId,
                raw.certificationRating,
                ContentSharingHelper.INSTANCE.channelMessage(raw.channelId, raw.name),
                raw.competitionId,
                programEventInfoItem,
                seasonNumber,
                episodeNumber,
                raw.pinRequired,
                raw.genres
        );
    }

    /**
     * Both the response and the blackout list must be non-null. An empty blackout list is allowed
     * and simply leaves the event not blacked out.
     */
    public final RawEvent toRawEvent(ProgramEventResponse programEventResponse, List<BlackoutItem> blackouts) {
        Date minimum;
        Date maximum;

        Intrinsics.checkNotNullParameter(programEventResponse, "response");
        Intrinsics.checkNotNullParameter(blackouts, "blackouts");
        RawEventMapper rawEventMapper = this.rawEventMapper;
        rawEventMapper.getClass();
        ImageUrlResolver imageUrlResolver = rawEventMapper.imageUrlResolver;

        // A missing start or end string is replaced by an empty string and parsed with
        // DateFormatHelper.parseDateString, which gives the epoch start for an unreadable value.
        // The parsed values must then pass checkValue.
        String startAt = programEventResponse.getStartAt();
        if (startAt == null) {
            startAt = "";
        }
        Date dateStart = DateFormatHelper.parseDateString(startAt);
        String endAt = programEventResponse.getEndAt();
        if (endAt == null) {
            endAt = "";
        }
        Date dateEnd = DateFormatHelper.parseDateString(endAt);
        Intrinsics.checkNotNull(dateStart);
        Intrinsics.checkNotNull(dateEnd);
        // The stored start and end are the earlier and the later of the two parsed dates, not the
        // dates in response order. The same pair also bounds the blackout overlap test below.
        minimum = dateStart.compareTo(dateEnd) <= 0 ? dateStart : dateEnd;
        maximum = dateStart.compareTo(dateEnd) <= 0 ? dateEnd : dateStart;
        long timeStart = minimum.getTime();
        long timeEnd = maximum.getTime();
        // Any remaining out-of-order pair aborts the whole mapping with a RuntimeException instead
        // of producing a RawEvent.
        if (timeStart > timeEnd) {
            throw new RuntimeException("Illegal interval");
        }


        Iterable images = programEventResponse.getImages();
        ArrayList<NewImage> newImages = null;
        // newImages stays null when the response has no image list, which is different from an
        // empty list when it has one with no entries.
        if (images != null) {
            // The list is pre-sized from CollectionsKt.collectionSizeOrDefault, with 10 as the
            // default argument.
            ArrayList<NewImage> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(images, 10));
            for (ImageResponse imageResponse : (Iterable<ImageResponse>) images) {
                // Each image is first converted by ImageMapper.map. It is then rebuilt with the
                // same id, type, width, height and update interval, but its URL comes from
                // imageUrlResolver in WEBP format. An unresolved URL becomes an empty string.
                NewImage newImage = rawEventMapper.imageMapper.map(imageResponse);
                String imageUrl = imageUrlResolver.resolveResponseUrl(imageResponse, 0, 0, ImageFormat.WEBP);
                if (imageUrl == null) {
                    imageUrl = "";
                }
                String imageId = newImage.getId();
                ImageType imageType = newImage.getType();
                int width = newImage.getWidth();
                int height = newImage.getHeight();
                Integer size = newImage.getUpdateInterval();
                // The converted image must have a non-null id and type, or checkParameter rejects
                // it and the whole mapping fails.
                Intrinsics.checkNotNullParameter(imageId, "id");
                Intrinsics.checkNotNullParameter(imageType, "type");
                arrayList.add(new NewImage(imageId, imageType, width, height, size, imageUrl));
            }
            newImages = arrayList;
        }

        String id = programEventResponse.getId();
        if (id == null) {
            id = "";
        }
        // A null id, name, channel id or program id becomes an empty string before interning.
        // Interning makes equal strings across many events share one instance. Nullable fields
        // such as subtitle, competition id, season and episode are interned only when present, and
        // otherwise stay null.
        String eventId = id.intern();
        Intrinsics.checkNotNullExpressionValue(eventId, "intern(...)");
        String name = programEventResponse.getName();
        if (name == null) {
            name = "";
        }
        String eventName = name.intern();
        Intrinsics.checkNotNullExpressionValue(eventName, "intern(...)");
        String subtitle = programEventResponse.getSubtitle();

        if (subtitle != null) {
            subtitle = subtitle.intern();
            Intrinsics.checkNotNullExpressionValue(subtitle, "intern(...)");
        }
        // The preview URL is resolved from the full image list, passing CARD_16_9, PREVIEW,
        // CARD_PREVIEW and HEADER_PREVIEW in that order.
        String url = imageUrlResolver.resolveFromTypes(programEventResponse.getImages(),
                new ImageType[]{ImageType.CARD_16_9, ImageType.PREVIEW, ImageType.CARD_PREVIEW, ImageType.HEADER_PREVIEW}, 0, 0, ImageFormat.WEBP);
        String description = programEventResponse.getDescription();
        if (description != null) {
            description = description.intern();
            Intrinsics.checkNotNullExpressionValue(description, "intern(...)");
        }
        // Unlike subtitle, a missing description is replaced with an empty string.
        if (description == null) {
            description = "";
        }
        String channelId = programEventResponse.getChannelId();
        if (channelId == null) {
            channelId = "";
        }
        String eventChannelId = channelId.intern();
        Intrinsics.checkNotNullExpressionValue(eventChannelId, "intern(...)");
        String programId = programEventResponse.getProgramId();
        if (programId == null) {
            programId = "";
        }
        String eventProgramId = programId.intern();
        Intrinsics.checkNotNullExpressionValue(eventProgramId, "intern(...)");
        List<ContentCertificationRatingResponse> certificationRatings = programEventResponse.getCertificationRatings();
        ContentCertificationRatingItem rating = null;
        ContentCertificationRatingResponse ratingResponse = null;
        // Prefer the rating marked as default, otherwise take the first one.
        if (certificationRatings != null) {
            Iterator ratingIterator = certificationRatings.iterator();
            while (true) {
                if (ratingIterator.hasNext()) {
                    Object next = ratingIterator.next();
                    // The default flag is compared with Boolean.TRUE, so a null or false flag does
                    // not count as default. The loop stops at the first match.
                    if (Intrinsics.areEqual(((ContentCertificationRatingResponse) next).getDefault(), Boolean.TRUE)) {
                        ratingResponse = (ContentCertificationRatingResponse) next;
                        break;
                    }
                } else {
                    break;
                }
            }
            // When no rating is marked default, ratingResponse is the first rating of the list, or null for an
            // empty list.
            if (ratingResponse == null) {
                ratingResponse = CollectionsKt.firstOrNull(certificationRatings);
            }
        }
        // With no rating list, rating stays null. Otherwise a missing system or tag becomes an
        // empty string, a missing minimum age becomes 0, and missing default or mayBeInappropriate
        // flags become false.
        if (ratingResponse != null) {
            String system = ratingResponse.getSystem();
            if (system == null) {
                system = "";
            }
            String tag = ratingResponse.getTag();
            if (tag == null) {
                tag = "";
            }
            Integer minimumAge = ratingResponse.getMinimumAge();
            int age = minimumAge != null ? minimumAge.intValue() : 0;
            Boolean mayBeInappropriate = ratingResponse.getMayBeInappropriate();
            boolean inappropriate = mayBeInappropriate != null ? mayBeInappropriate.booleanValue() : false;
            Boolean isDefault = ratingResponse.getDefault();
            rating = new ContentCertificationRatingItem(age, system, tag, isDefault != null ? isDefault.booleanValue() : false, inappropriate);
        }
        // The event is blacked out if it overlaps any blackout interval.
        boolean blackedOut = false;
        if (!blackouts.isEmpty()) {
            Iterator<BlackoutItem> blackoutIterator = blackouts.iterator();
            while (blackoutIterator.hasNext()) {
                BlackoutItem blackout = blackoutIterator.next();
                // getClass() makes a null entry in the blackout list throw NullPointerException.
                blackout.getClass();
                // Both intervals are treated as closed, and blackout start and end are compared
                // directly with millisecond timestamps. Example: an event 10:00–11:00 and a
                // blackout 11:00–12:00 share the instant 11:00, so the event is blacked out. A
                // blackout starting one millisecond after 11:00 would not overlap. The first hit
                // ends the loop.
                if (maximum.getTime() >= blackout.getStartAt() && blackout.getEndAt() >= minimum.getTime()) {
                    blackedOut = true;
                    break;
                }
            }
        }

        String competitionId = programEventResponse.getCompetitionId();
        if (competitionId != null) {
            competitionId = competitionId.intern();
            Intrinsics.checkNotNullExpressionValue(competitionId, "intern(...)");
        }
        String seasonNumber = programEventResponse.getSeasonNumber();
        if (seasonNumber != null) {
            seasonNumber = seasonNumber.intern();
            Intrinsics.checkNotNullExpressionValue(seasonNumber, "intern(...)");
        }
        String episodeNumber = programEventResponse.getEpisodeNumber();
        if (episodeNumber != null) {
            episodeNumber = episodeNumber.intern();
            Intrinsics.checkNotNullExpressionValue(episodeNumber, "intern(...)");
        }


        List<ContentItemWithNameResponse> genres = programEventResponse.getGenres();
        boolean pinRequired;
        pinCheck:
        {
            // pinRequired becomes true as soon as any genre has pinRequest exactly TRUE. A null or
            // empty genre list, or genres whose flag is null or false, give false.
            if (genres != null && !genres.isEmpty()) {
                for (ContentItemWithNameResponse genre : genres) {
                    if (Intrinsics.areEqual(genre.getPinRequest(), Boolean.TRUE)) {
                        pinRequired = true;
                        break pinCheck;
                    }
                }
            }
            pinRequired = false;
        }

        // The genre list is read again to collect names. Null and blank names are dropped, and the
        // remaining names keep the response order.
        Iterable allGenres = programEventResponse.getGenres();
        List genreNames = null;
        if (allGenres != null) {
            ArrayList names = new ArrayList();
            for (Iterator genreIterator = allGenres.iterator(); genreIterator.hasNext(); ) {
                String genreName = ((ContentItemWithNameResponse) genreIterator.next()).getName();
                if (genreName != null && !StringsKt.isBlank(genreName)) {
                    names.add(genreName);
                }
            }
            genreNames = names;
        }

        // When the response has no genre list at all, genreNames falls back to the empty list.
        if (genreNames == null) {
            genreNames = Collections.emptyList();
        }
        // The ordered minimum and maximum dates, not the raw parsed ones, become the RawEvent's
        // start and end. blackedOut becomes the blackout flag that toProgramEventItem later reads.
        return new RawEvent(eventId, eventName, subtitle, minimum, maximum, url, newImages, description, eventChannelId,
                eventProgramId, rating, blackedOut, competitionId, seasonNumber, episodeNumber, pinRequired, genreNames);
    }
}
