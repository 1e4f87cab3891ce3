/*
 * Wraps a PlayableContent with the data used to play and gate it: platforms, a free flag, an
 * optional purchasable identity, certification rating and live event, a list of timeshift events,
 * an erotic flag and genres. The mask constructor supplies defaults for the live and timeshift
 * data and delegates to the full constructor, which checks the required references. Instances nest
 * inside MovieDetailsItem and are flattened through writeToParcel, whose write sequence the
 * CREATOR must mirror.
 */
package by.a1.common.cleanarchitecture.domain.model.content.playable;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.cleanarchitecture.domain.model.content.base.ContentCertificationRatingItem;
import by.a1.common.cleanarchitecture.domain.model.content.events.ProgramEventItem;
import by.a1.common.content.purchasableContent.PurchasableIdentity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PlayableContentInfo implements Parcelable {

    public static final Creator<PlayableContentInfo> CREATOR = new Creator<PlayableContentInfo>() {
        @Override
        public PlayableContentInfo createFromParcel(Parcel parcel) {
            PlayableContent content = PlayableContent.CREATOR.createFromParcel(parcel);
            List<String> platforms = parcel.createStringArrayList();
            boolean free = parcel.readInt() != 0;
            PurchasableIdentity.Content purchasableIdentity = parcel.readInt() == 0 ? null : PurchasableIdentity.Content.CREATOR.createFromParcel(parcel);
            ContentCertificationRatingItem rating = parcel.readInt() == 0 ? null : ContentCertificationRatingItem.CREATOR.createFromParcel(parcel);
            ProgramEventItem liveEvent = parcel.readInt() == 0 ? null : ProgramEventItem.CREATOR.createFromParcel(parcel);
            int size = parcel.readInt();
            List<ProgramEventItem> timeshiftEvents = new ArrayList<>(size);
            for (int index = 0; index < size; index++) {
                timeshiftEvents.add(ProgramEventItem.CREATOR.createFromParcel(parcel));
            }
            boolean isErotic = parcel.readInt() != 0;
            return new PlayableContentInfo(content, platforms, free, purchasableIdentity, rating, liveEvent, timeshiftEvents,
                    isErotic, parcel.createStringArrayList());
        }

        @Override
        public PlayableContentInfo[] newArray(int size) {
            return new PlayableContentInfo[size];
        }
    };

    public final PlayableContent content;
    /**
     * platforms and genres are both written with writeStringList, so their elements are expected
     * to be strings.
     */
    public final List platforms;
    public final boolean free;
    public final PurchasableIdentity.Content purchasableIdentity;
    public final ContentCertificationRatingItem contentCertificationRatingItem;
    public final ProgramEventItem liveEvent;
    /**
     * The shorter constructor fills this with an empty list rather than null, and writeToParcel
     * calls size() on it with no null check.
     */
    public final List timeshiftEvents;
    public final boolean isErotic;
    public final List genres;

    /**
     * Shorter constructor: liveEvent is always null and timeshiftEvents is always the empty list,
     * while mask bit 16 forces the rating to null. Mask 16 therefore drops a passed rating, and
     * mask 0 keeps it.
     */
    public PlayableContentInfo(PlayableContent content, List platforms, boolean free, PurchasableIdentity.Content purchasableIdentity, ContentCertificationRatingItem contentCertificationRatingItem, boolean isErotic, List genres, int mask) {
        this(content, platforms, free, purchasableIdentity, (mask & 16) != 0 ? null : contentCertificationRatingItem, null, Collections.emptyList(), isErotic, genres);
    }

    public PlayableContentInfo(PlayableContent content, List platforms, boolean free, PurchasableIdentity.Content purchasableIdentity, ContentCertificationRatingItem contentCertificationRatingItem, ProgramEventItem liveEvent, List timeshiftEvents, boolean isErotic, List genres) {
        // content, platforms, timeshiftEvents and genres are checked; purchasableIdentity, the
        // rating and liveEvent may be null, and each of them gets a presence flag when written.
        Intrinsics.checkNotNullParameter(content, "content");
        Intrinsics.checkNotNullParameter(platforms, "platforms");
        Intrinsics.checkNotNullParameter(timeshiftEvents, "timeshiftEvents");
        Intrinsics.checkNotNullParameter(genres, "genres");
        this.content = content;
        this.platforms = platforms;
        this.free = free;
        this.purchasableIdentity = purchasableIdentity;
        this.contentCertificationRatingItem = contentCertificationRatingItem;
        this.liveEvent = liveEvent;
        this.timeshiftEvents = timeshiftEvents;
        this.isErotic = isErotic;
        this.genres = genres;
    }

    public final PlayableContent getContent() {
        return this.content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final ContentCertificationRatingItem getContentCertificationRatingItem() {
        return this.contentCertificationRatingItem;
    }

    public final List getGenres() {
        return this.genres;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlayableContentInfo)) {
            return false;
        }
        PlayableContentInfo playableContentInfo = (PlayableContentInfo) obj;
        // Booleans are compared directly and references through checkAreEqual, in constructor
        // order.
        return Intrinsics.areEqual(this.content, playableContentInfo.content) && Intrinsics.areEqual(this.platforms, playableContentInfo.platforms) && this.free == playableContentInfo.free && Intrinsics.areEqual(this.purchasableIdentity, playableContentInfo.purchasableIdentity) && Intrinsics.areEqual(this.contentCertificationRatingItem, playableContentInfo.contentCertificationRatingItem) && Intrinsics.areEqual(this.liveEvent, playableContentInfo.liveEvent) && Intrinsics.areEqual(this.timeshiftEvents, playableContentInfo.timeshiftEvents) && this.isErotic == playableContentInfo.isErotic && Intrinsics.areEqual(this.genres, playableContentInfo.genres);
    }

    @Override
    public int hashCode() {
        // Starts the multiply-by-31 chain from content and platforms, with free adding 1231 for
        // true or 1237 for false.
        int base = ((this.content.hashCode() * 31 + this.platforms.hashCode()) * 31 + (this.free ? 1231 : 1237)) * 31;
        PurchasableIdentity.Content purchasableIdentity = this.purchasableIdentity;
        // Only the purchasable identity's contentIdentity feeds the hash, while equals compares
        // the whole purchasableIdentity; a null identity contributes 0.
        int withIdentity = (base + (purchasableIdentity == null ? 0 : purchasableIdentity.getContentIdentity().hashCode())) * 31;
        ContentCertificationRatingItem contentCertificationRatingItem = this.contentCertificationRatingItem;
        int withRating = (withIdentity + (contentCertificationRatingItem == null ? 0 : contentCertificationRatingItem.hashCode())) * 31;
        ProgramEventItem liveEvent = this.liveEvent;
        // genres is added last without a trailing multiply, and isErotic adds 1231 or 1237 like
        // free.
        return this.genres.hashCode() + ((((withRating + (liveEvent != null ? liveEvent.hashCode() : 0)) * 31 + this.timeshiftEvents.hashCode()) * 31 + (this.isErotic ? 1231 : 1237)) * 31);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PlayableContentInfo(content=");
        sb.append(this.content);
        sb.append(", platforms=");
        sb.append(this.platforms);
        sb.append(", free=");
        sb.append(this.free);
        sb.append(", purchasableIdentity=");
        sb.append(this.purchasableIdentity);
        sb.append(", contentCertificationRatingItem=");
        sb.append(this.contentCertificationRatingItem);
        sb.append(", liveEvent=");
        sb.append(this.liveEvent);
        sb.append(", timeshiftEvents=");
        sb.append(this.timeshiftEvents);
        sb.append(", isErotic=");
        sb.append(this.isErotic);
        sb.append(", genres=");
        // The final call appends genres and the closing parenthesis, and its result is returned as
        // the string.
        return sb.append(this.genres).append(")").toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Sequence is content, platforms and free, then three flagged optionals, then the
        // timeshift list, isErotic and genres.
        Intrinsics.checkNotNullParameter(parcel, "dest");
        this.content.writeToParcel(parcel, flags);
        parcel.writeStringList(this.platforms);
        parcel.writeInt(this.free ? 1 : 0);
        PurchasableIdentity.Content purchasableIdentity = this.purchasableIdentity;
        // Each optional writes 0 when absent, or 1 followed by the object. For example, a null
        // identity with a present rating writes 0, then 1 and the rating.
        if (purchasableIdentity == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            purchasableIdentity.writeToParcel(parcel, flags);
        }
        ContentCertificationRatingItem contentCertificationRatingItem = this.contentCertificationRatingItem;
        if (contentCertificationRatingItem == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            contentCertificationRatingItem.writeToParcel(parcel, flags);
        }
        ProgramEventItem liveEvent = this.liveEvent;
        if (liveEvent == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            liveEvent.writeToParcel(parcel, flags);
        }
        List timeshiftEvents = this.timeshiftEvents;
        // The list is written as its size followed by each event; an empty list writes only 0, and
        // the reader needs that count to know how many events follow.
        parcel.writeInt(timeshiftEvents.size());
        // The cast assumes every element is a ProgramEventItem; any other element type throws
        // ClassCastException inside this loop.
        for (ProgramEventItem event : (List<ProgramEventItem>) timeshiftEvents) {
            event.writeToParcel(parcel, flags);
        }
        parcel.writeInt(this.isErotic ? 1 : 0);
        parcel.writeStringList(this.genres);
    }
}
