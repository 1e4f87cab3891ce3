/*
 * Represents a full program event for display. It holds its own text, rating, season, episode and
 * genre fields, and wraps a ProgramEventInfoItem that carries the schedule and channel data. The
 * constructor copies the most used info fields into fields of its own, so they always match the
 * wrapped info. Changing schedule data means building a new info and a new item around it:
 * withDate resolves a fresh EventType for a given date, copy$default on the info puts it in place,
 * and copyWithInfo$default rewraps the result with all other fields kept. Equality, hashing and
 * parceling go through info, not through the copied fields.
 */
package by.a1.common.cleanarchitecture.domain.model.content.events;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.cleanarchitecture.domain.model.content.base.ContentCertificationRatingItem;
import by.a1.common.cleanarchitecture.domain.model.period.PeriodItem;
import by.a1.common.content.ContentIdentity;
import by.a1.common.content.events.EventType;
import by.a1.common.features.difflist.WithId;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

public final class ProgramEventItem implements WithId, Serializable, Parcelable {
    public static final Parcelable.Creator<ProgramEventItem> CREATOR = new Parcelable.Creator<ProgramEventItem>() {
        @Override
        public ProgramEventItem createFromParcel(Parcel parcel) {
            String subtitle = parcel.readString();
            String descriptionHtml = parcel.readString();
            String programId = parcel.readString();
            ContentCertificationRatingItem ratingItem = parcel.readInt() == 0 ? null : ContentCertificationRatingItem.CREATOR.createFromParcel(parcel);
            String share = parcel.readString();
            String competitionId = parcel.readString();
            ProgramEventInfoItem info = ProgramEventInfoItem.CREATOR.createFromParcel(parcel);
            String seasonNumber = parcel.readString();
            String episodeNumber = parcel.readString();
            boolean isErotic = parcel.readInt() != 0;
            return new ProgramEventItem(subtitle, descriptionHtml, programId, ratingItem, share, competitionId, info,
                    seasonNumber, episodeNumber, isErotic, parcel.createStringArrayList());
        }

        @Override
        public ProgramEventItem[] newArray(int size) {
            return new ProgramEventItem[size];
        }
    };
    public final String channelId;
    public final String channelName;
    public final String competitionId;
    public final ContentIdentity contentIdentity;
    public final String descriptionHtml;
    public final Date endAt;
    public final String episodeNumber;
    public final List<String> genres;
    public final String id;
    public final ProgramEventInfoItem info;
    public final boolean isErotic;
    public final String name;
    public final String previewUrl;
    public final ContentCertificationRatingItem ratingItem;
    public final String seasonNumber;
    public final String share;
    public final Date startAt;
    public final String subtitle;
    public final EventType type;
    public final boolean upcoming;
    public final String programId;

    /**
     * subtitle, descriptionHtml, programId, share, info and genres are checked as required;
     * ratingItem, competitionId, seasonNumber and episodeNumber may be null.
     */
    public ProgramEventItem(String subtitle, String descriptionHtml, String programId, ContentCertificationRatingItem ratingItem, String share, String competitionId, ProgramEventInfoItem info, String seasonNumber, String episodeNumber, boolean isErotic, List<String> genres) {
        Intrinsics.checkNotNullParameter(subtitle, "subtitle");
        Intrinsics.checkNotNullParameter(descriptionHtml, "descriptionHtml");
        Intrinsics.checkNotNullParameter(programId, "programId");
        Intrinsics.checkNotNullParameter(share, "share");
        Intrinsics.checkNotNullParameter(info, "info");
        Intrinsics.checkNotNullParameter(genres, "genres");
        this.subtitle = subtitle;
        this.descriptionHtml = descriptionHtml;
        this.programId = programId;
        this.ratingItem = ratingItem;
        this.share = share;
        this.competitionId = competitionId;
        this.info = info;
        this.seasonNumber = seasonNumber;
        this.episodeNumber = episodeNumber;
        this.isErotic = isErotic;
        this.genres = genres;
        // These ten fields are set only from info and nowhere else, so they always equal info's
        // values; info's images, channelLogoUrl, catchupPeriod, inCatchupBlackout and reminderSet
        // are reachable only through info.
        this.id = info.id;
        this.contentIdentity = info.contentIdentity;
        this.name = info.name;
        this.startAt = info.startAt;
        this.endAt = info.endAt;
        this.previewUrl = info.previewUrl;
        this.channelId = info.channelId;
        this.channelName = info.channelName;
        this.type = info.type;
        this.upcoming = info.upcoming;
    }

    /**
     * Keeps every field of its own and replaces only info; because construction reads info again,
     * the copied id, times, type and upcoming flag all switch to the new info's values.
     */
    public static ProgramEventItem copyWithInfo$default(ProgramEventItem programEventItem, ProgramEventInfoItem info) {
        String subtitle = programEventItem.subtitle;
        String descriptionHtml = programEventItem.descriptionHtml;
        String programId = programEventItem.programId;
        ContentCertificationRatingItem ratingItem = programEventItem.ratingItem;
        String share = programEventItem.share;
        String competitionId = programEventItem.competitionId;
        String seasonNumber = programEventItem.seasonNumber;
        String episodeNumber = programEventItem.episodeNumber;
        boolean isErotic = programEventItem.isErotic;
        List<String> genres = programEventItem.genres;
        programEventItem.getClass();
        Intrinsics.checkNotNullParameter(subtitle, "subtitle");
        Intrinsics.checkNotNullParameter(descriptionHtml, "descriptionHtml");
        Intrinsics.checkNotNullParameter(programId, "programId");
        Intrinsics.checkNotNullParameter(share, "share");
        Intrinsics.checkNotNullParameter(genres, "genres");
        return new ProgramEventItem(subtitle, descriptionHtml, programId, ratingItem, share, competitionId, info, seasonNumber, episodeNumber, isErotic, genres);
    }

    /**
     * Returns a new item for the same event with its type recomputed for date, leaving the input
     * item as it was. The resolver receives the info's start, end, catch-up period and blackout
     * flag, the given date, and the current reminderSet.
     */
    public static ProgramEventItem withDate(ProgramEventItem programEventItem, Date date) {
        // Taken from the current info before any copy is made, because it is one of the resolver's
        // inputs for the new type.
        boolean reminderSet = programEventItem.info.reminderSet;
        programEventItem.getClass();
        ProgramEventInfoItem programEventInfoItem = programEventItem.info;
        programEventInfoItem.getClass();
        // Mask 3071 keeps every info field except the type, which is recomputed for the given date.
        return copyWithInfo$default(programEventItem, ProgramEventInfoItem.copy$default(programEventInfoItem, null, resolveType(programEventInfoItem.startAt, programEventInfoItem.endAt, programEventInfoItem.catchupPeriod, date, programEventInfoItem.inCatchupBlackout, reminderSet), 3071));
    }

    /**
     * Future events are FUTURE, or FUTURE_WITH_REMINDER with a reminder set; past ones are CATCHUP
     * while the catch-up period after the start has not run out and no blackout applies, else
     * PAST; an event starting or ending exactly at date is CURRENT.
     */
    private static EventType resolveType(Date startAt, Date endAt, PeriodItem catchupPeriod, Date date, boolean inCatchupBlackout, boolean reminderSet) {
        if (startAt.getTime() > date.getTime()) {
            return reminderSet ? EventType.FUTURE_WITH_REMINDER : EventType.FUTURE;
        }
        if (endAt.getTime() >= date.getTime()) {
            return EventType.CURRENT;
        }
        long catchupMs = catchupPeriod == null ? 0
                : new by.a1.common.content.events.items.PeriodItem(catchupPeriod.value, catchupPeriod.unit).toTimeInterval(TimeUnit.MILLISECONDS);
        boolean catchupOpen = catchupMs > 0 && new Date(startAt.getTime() + catchupMs).after(date);
        return catchupOpen && !inCatchupBlackout ? EventType.CATCHUP : EventType.PAST;
    }

    public final Date getStartAt() {
        return this.startAt;
    }

    public final Date getEndAt() {
        return this.endAt;
    }

    public final String getChannelId() {
        return this.channelId;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Compares the eleven constructor inputs; info is compared as a whole, so the fields copied
     * from it need no separate check.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProgramEventItem)) {
            return false;
        }
        ProgramEventItem programEventItem = (ProgramEventItem) obj;
        if (!Intrinsics.areEqual(this.subtitle, programEventItem.subtitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.descriptionHtml, programEventItem.descriptionHtml)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.programId, programEventItem.programId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.ratingItem, programEventItem.ratingItem)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.share, programEventItem.share)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.competitionId, programEventItem.competitionId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.info, programEventItem.info)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.seasonNumber, programEventItem.seasonNumber)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.episodeNumber, programEventItem.episodeNumber)) {
            return false;
        }
        if (this.isErotic != programEventItem.isErotic) {
            return false;
        }
        if (!Intrinsics.areEqual(this.genres, programEventItem.genres)) {
            return false;
        }
        return true;
    }

    public final String getName() {
        return this.name;
    }

    public final List<String> getGenres() {
        return this.genres;
    }

    @Override
    public final String getId() {
        return this.id;
    }

    public final EventType getType() {
        return this.type;
    }

    @Override
    public final int hashCode() {
        // Combines the same eleven inputs in the same order as equals, using multiplier 31, with 0
        // for each null optional field and 1231 or 1237 for isErotic, so equal items hash alike.
        int f = ((this.subtitle.hashCode() * 31 + this.descriptionHtml.hashCode()) * 31 + this.programId.hashCode()) * 31;
        ContentCertificationRatingItem ratingItem = this.ratingItem;
        int f1 = ((f + (ratingItem == null ? 0 : ratingItem.hashCode())) * 31 + this.share.hashCode()) * 31;
        String competitionId = this.competitionId;
        int hashCode2 = (f1 + (competitionId == null ? 0 : competitionId.hashCode())) * 31;
        int hashCode3 = (this.info.hashCode() + hashCode2) * 31;
        String seasonNumber = this.seasonNumber;
        int hashCode4 = (hashCode3 + (seasonNumber == null ? 0 : seasonNumber.hashCode())) * 31;
        String episodeNumber = this.episodeNumber;
        return this.genres.hashCode() + ((((hashCode4 + (episodeNumber != null ? episodeNumber.hashCode() : 0)) * 31) + (this.isErotic ? 1231 : 1237)) * 31);
    }

    @Override
    public final String toString() {
        // Shows the eleven inputs, with info rendered by its own toString rather than through the
        // copied fields.
        StringBuilder builder = new StringBuilder("ProgramEventItem(subtitle=").append(this.subtitle).append(", descriptionHtml=").append(this.descriptionHtml).append(", programId=");
        builder.append(this.programId);
        builder.append(", ratingItem=");
        builder.append(this.ratingItem);
        builder.append(", share=");
        builder.append(this.share).append(", competitionId=").append(this.competitionId).append(", info=");
        builder.append(this.info);
        builder.append(", seasonNumber=");
        builder.append(this.seasonNumber);
        builder.append(", episodeNumber=");
        builder.append(this.episodeNumber);
        builder.append(", isErotic=");
        builder.append(this.isErotic);
        builder.append(", genres=");
        return builder.append(this.genres).append(")").toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        // Writes only the constructor inputs, in this fixed order; the copied fields are not
        // written because they can be recovered from info.
        parcel.writeString(this.subtitle);
        parcel.writeString(this.descriptionHtml);
        parcel.writeString(this.programId);
        ContentCertificationRatingItem ratingItem = this.ratingItem;
        // ratingItem may be null, so a 0 or 1 presence marker comes before its data.
        if (ratingItem == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            ratingItem.writeToParcel(parcel, flags);
        }
        parcel.writeString(this.share);
        parcel.writeString(this.competitionId);
        // Info is written inline with no marker, since the constructor requires it to be non-null;
        // its layout sits between competitionId and seasonNumber.
        this.info.writeToParcel(parcel, flags);
        parcel.writeString(this.seasonNumber);
        parcel.writeString(this.episodeNumber);
        parcel.writeInt(this.isErotic ? 1 : 0);
        // Genres go last, as a string list.
        parcel.writeStringList(this.genres);
    }
}
