/*
 * One program event as read from the server, before a channel and a date make it a
 * ProgramEventItem: its texts, ordered start and end, images and preview, rating, genres and
 * whether a blackout overlaps it.
 */
package by.a1.common.cleanarchitecture.domain.model.content.events;

import by.a1.common.cleanarchitecture.domain.model.content.base.ContentCertificationRatingItem;
import by.a1.common.cleanarchitecture.domain.model.image.NewImage;

import java.util.Date;
import java.util.List;

public final class RawEvent {
    public final String id;
    public final String name;
    public final String subtitle;
    public final Date startDate;
    public final Date endDate;
    public final String previewUrl;
    public final List<NewImage> images;
    public final String description;
    public final String channelId;
    public final String programId;
    public final ContentCertificationRatingItem certificationRating;
    public final boolean blackout;
    public final String competitionId;
    public final String seasonNumber;
    public final String episodeNumber;
    public final boolean pinRequired;
    public final List<String> genres;

    public RawEvent(String id, String name, String subtitle, Date startDate, Date endDate, String previewUrl, List<NewImage> images,
            String description, String channelId, String programId, ContentCertificationRatingItem certificationRating,
            boolean blackout, String competitionId, String seasonNumber, String episodeNumber, boolean pinRequired,
            List<String> genres) {
        this.id = id;
        this.name = name;
        this.subtitle = subtitle;
        this.startDate = startDate;
        this.endDate = endDate;
        this.previewUrl = previewUrl;
        this.images = images;
        this.description = description;
        this.channelId = channelId;
        this.programId = programId;
        this.certificationRating = certificationRating;
        this.blackout = blackout;
        this.competitionId = competitionId;
        this.seasonNumber = seasonNumber;
        this.episodeNumber = episodeNumber;
        this.pinRequired = pinRequired;
        this.genres = genres;
    }
}
