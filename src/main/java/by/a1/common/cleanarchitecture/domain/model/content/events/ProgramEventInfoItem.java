/*
 * Describes one scheduled program event on a channel, with its times, images, channel details,
 * catch-up period and EventType, and is both Parcelable and Serializable. The constructor stores
 * twelve inputs and derives three more from them: a content identity from the id, and the upcoming
 * and reminder flags from the type. Equality, hashing, text form and the parcel layout use only
 * the twelve inputs, since the rest follow from them. copy$default builds a changed copy in which
 * only endAt and type can differ, and this is how an event with a recomputed type is produced.
 */
package by.a1.common.cleanarchitecture.domain.model.content.events;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse;
import by.a1.common.cleanarchitecture.domain.model.period.PeriodItem;
import by.a1.common.content.ContentIdentity;
import by.a1.common.content.events.EventType;
import by.a1.common.features.difflist.WithId;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ProgramEventInfoItem implements WithId, Serializable, Parcelable {
    public static final Parcelable.Creator<ProgramEventInfoItem> CREATOR = new Parcelable.Creator<ProgramEventInfoItem>() {
        @Override
        public ProgramEventInfoItem createFromParcel(Parcel parcel) {
            String id = parcel.readString();
            String name = parcel.readString();
            Date startAt = (Date) parcel.readSerializable();
            Date endAt = (Date) parcel.readSerializable();
            String previewUrl = parcel.readString();
            List<ImageResponse> images = null;
            if (parcel.readInt() != 0) {
                int size = parcel.readInt();
                images = new ArrayList<>(size);
                for (int index = 0; index < size; index++) {
                    images.add(ImageResponse.CREATOR.createFromParcel(parcel));
                }
            }
            String channelId = parcel.readString();
            String channelName = parcel.readString();
            String channelLogoUrl = parcel.readString();
            PeriodItem catchupPeriod = parcel.readInt() == 0 ? null : PeriodItem.CREATOR.createFromParcel(parcel);
            EventType type = EventType.CREATOR.createFromParcel(parcel);
            return new ProgramEventInfoItem(id, name, startAt, endAt, previewUrl, images, channelId, channelName,
                    channelLogoUrl, catchupPeriod, type, parcel.readInt() != 0);
        }

        @Override
        public ProgramEventInfoItem[] newArray(int size) {
            return new ProgramEventInfoItem[size];
        }
    };
    public final String channelId;
    public final String channelLogoUrl;
    public final String channelName;
    public final PeriodItem catchupPeriod;
    /**
     * Derived from id by the constructor and left out of equals, hashCode and the parcel, because
     * it is recomputed from id whenever an item is constructed.
     */
    public final ContentIdentity contentIdentity;
    public final Date endAt;
    public final String id;
    public final boolean inCatchupBlackout;
    public final List<ImageResponse> images;
    public final String name;
    public final String previewUrl;
    public final Date startAt;
    /**
     * True when type is FUTURE or FUTURE_WITH_REMINDER; like reminderSet, it is recomputed from
     * type by the constructor rather than stored independently, so a copy with a new type gets
     * fresh flags.
     */
    public final boolean upcoming;
    public final EventType type;
    /**
     * True only for FUTURE_WITH_REMINDER, so every item with a reminder set is also upcoming.
     */
    public final boolean reminderSet;

    /**
     * id, name, startAt, endAt, channelId, channelName and type are checked as required;
     * previewUrl, images, channelLogoUrl and catchupPeriod may be null, and equals, hashCode and
     * writeToParcel each handle that case.
     */
    public ProgramEventInfoItem(String id, String name, Date startAt, Date endAt, String previewUrl, List<ImageResponse> images, String channelId, String channelName, String channelLogoUrl, PeriodItem catchupPeriod, EventType type, boolean inCatchupBlackout) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(startAt, "startAt");
        Intrinsics.checkNotNullParameter(endAt, "endAt");
        Intrinsics.checkNotNullParameter(channelId, "channelId");
        Intrinsics.checkNotNullParameter(channelName, "channelName");
        Intrinsics.checkNotNullParameter(type, "type");
        this.id = id;
        this.name = name;
        this.startAt = startAt;
        this.endAt = endAt;
        this.previewUrl = previewUrl;
        this.images = images;
        this.channelId = channelId;
        this.channelName = channelName;
        this.channelLogoUrl = channelLogoUrl;
        this.catchupPeriod = catchupPeriod;
        this.type = type;
        this.inCatchupBlackout = inCatchupBlackout;
        this.contentIdentity = ContentIdentity.Companion.event(id);
        EventType reminderType = EventType.FUTURE_WITH_REMINDER;
        // Example: type FUTURE gives upcoming true and reminderSet false, FUTURE_WITH_REMINDER
        // gives both true, and any other type gives both false.
        this.upcoming = type == reminderType || type == EventType.FUTURE;
        this.reminderSet = type == reminderType;
    }

    // Bit 8 of the mask keeps the current endAt, bit 1024 keeps the current type.
    public static ProgramEventInfoItem copy$default(ProgramEventInfoItem programEventInfoItem, Date date, EventType eventType, int mask) {
        // Every field other than endAt and type is copied unchanged. With mask 3071, 3071 & 8 is
        // 8, so the current endAt is kept and the date argument is ignored, while 3071 & 1024 is
        // 0, so eventType becomes the new type. With mask 0, both values come from the arguments.
        String id = programEventInfoItem.id;
        String name = programEventInfoItem.name;
        Date startAt = programEventInfoItem.startAt;
        Date endAt = (mask & 8) != 0 ? programEventInfoItem.endAt : date;
        String previewUrl = programEventInfoItem.previewUrl;
        List<ImageResponse> images = programEventInfoItem.images;
        String channelId = programEventInfoItem.channelId;
        String channelName = programEventInfoItem.channelName;
        String channelLogoUrl = programEventInfoItem.channelLogoUrl;
        PeriodItem catchupPeriod = programEventInfoItem.catchupPeriod;
        EventType type = (mask & 1024) != 0 ? programEventInfoItem.type : eventType;
        boolean inCatchupBlackout = programEventInfoItem.inCatchupBlackout;
        programEventInfoItem.getClass();
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(startAt, "startAt");
        Intrinsics.checkNotNullParameter(endAt, "endAt");
        Intrinsics.checkNotNullParameter(channelId, "channelId");
        Intrinsics.checkNotNullParameter(channelName, "channelName");
        Intrinsics.checkNotNullParameter(type, "type");
        // Building through the constructor rather than copying fields means contentIdentity,
        // upcoming and reminderSet are derived again for the new type.
        return new ProgramEventInfoItem(id, name, startAt, endAt, previewUrl, images, channelId, channelName, channelLogoUrl, catchupPeriod, type, inCatchupBlackout);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Compares the twelve constructor inputs in declaration order, with type compared by
     * reference; the derived fields are not compared because they follow from id and type.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProgramEventInfoItem)) {
            return false;
        }
        ProgramEventInfoItem programEventInfoItem = (ProgramEventInfoItem) obj;
        if (!Intrinsics.areEqual(this.id, programEventInfoItem.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, programEventInfoItem.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.startAt, programEventInfoItem.startAt)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.endAt, programEventInfoItem.endAt)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.previewUrl, programEventInfoItem.previewUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.images, programEventInfoItem.images)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.channelId, programEventInfoItem.channelId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.channelName, programEventInfoItem.channelName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.channelLogoUrl, programEventInfoItem.channelLogoUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.catchupPeriod, programEventInfoItem.catchupPeriod)) {
            return false;
        }
        if (this.type != programEventInfoItem.type) {
            return false;
        }
        if (this.inCatchupBlackout != programEventInfoItem.inCatchupBlackout) {
            return false;
        }
        return true;
    }

    @Override
    public final String getId() {
        return this.id;
    }

    @Override
    public final int hashCode() {
        // Combines the same twelve inputs in the same order as equals, using multiplier 31, so
        // items that are equal under equals hash alike; each null optional field adds 0, and
        // inCatchupBlackout adds 1231 or 1237.
        int hashCode = this.startAt.hashCode();
        int f = (this.id.hashCode() * 31 + this.name.hashCode()) * 31 + hashCode;
        int hashCode2 = this.endAt.hashCode();
        int i = (f * 31) + hashCode2;
        String previewUrl = this.previewUrl;
        int hashCode3 = (i * 31) + (previewUrl == null ? 0 : previewUrl.hashCode());
        List<ImageResponse> images = this.images;
        int hashCode4 = images == null ? 0 : images.hashCode();
        int f2 = ((((hashCode3 * 31) + hashCode4) * 31 + this.channelId.hashCode()) * 31 + this.channelName.hashCode()) * 31;
        String logoUrl = this.channelLogoUrl;
        int hashCode5 = (f2 + (logoUrl == null ? 0 : logoUrl.hashCode())) * 31;
        PeriodItem catchupPeriod = this.catchupPeriod;
        return ((this.type.hashCode() + ((hashCode5 + (catchupPeriod != null ? catchupPeriod.hashCode() : 0)) * 31)) * 31) + (this.inCatchupBlackout ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        // Lists only the twelve constructor inputs, in constructor order; contentIdentity and the
        // derived flags are not shown.
        StringBuilder builder = new StringBuilder("ProgramEventInfoItem(id=").append(this.id).append(", name=").append(this.name).append(", startAt=");
        builder.append(this.startAt);
        builder.append(", endAt=");
        builder.append(this.endAt);
        builder.append(", previewUrl=");
        builder.append(this.previewUrl).append(", images=").append(this.images).append(", channelId=");
        builder.append(this.channelId).append(", channelName=").append(this.channelName).append(", channelLogoUrl=");
        builder.append(this.channelLogoUrl);
        builder.append(", catchupPeriod=");
        builder.append(this.catchupPeriod);
        builder.append(", type=");
        builder.append(this.type);
        builder.append(", inCatchupBlackout=");
        builder.append(this.inCatchupBlackout);
        builder.append(")");
        return builder.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        // The layout is positional: id, name, startAt, endAt, previewUrl, images, channel id, name
        // and logo, catchupPeriod, type, inCatchupBlackout. A reader must take them in exactly
        // this order, and the two dates go through writeSerializable.
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        parcel.writeSerializable(this.startAt);
        parcel.writeSerializable(this.endAt);
        parcel.writeString(this.previewUrl);
        List<ImageResponse> images = this.images;
        // Images use the same presence-marker scheme as the period: 0 when null, otherwise 1, the
        // count and then each ImageResponse.
        if (images == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(images.size());
            for (ImageResponse imageResponse : images) {
                imageResponse.writeToParcel(parcel, flags);
            }
        }
        parcel.writeString(this.channelId);
        parcel.writeString(this.channelName);
        parcel.writeString(this.channelLogoUrl);
        PeriodItem catchupPeriod = this.catchupPeriod;
        if (catchupPeriod == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            catchupPeriod.writeToParcel(parcel, flags);
        }
        // The type writes its own data, and the blackout flag is stored last as int 1 or 0.
        this.type.writeToParcel(parcel, flags);
        parcel.writeInt(this.inCatchupBlackout ? 1 : 0);
    }
}
