/*
 * Holds the full descriptive record of a channel: id and slug, HTML description, logo and preview
 * images with a refresh interval, an optional catch-up period, a share string, an optional DVB
 * position, an erotic flag, and genre and marker lists. Objects are immutable and compared field
 * by field. equals, hashCode, toString and writeToParcel all visit the thirteen constructor values
 * in one fixed order. Nullable non-string members get a presence int before their payload in the
 * parcel, while nullable strings rely on writeString carrying null itself.
 */
package by.a1.common.cleanarchitecture.domain.model.content.channels;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.cleanarchitecture.domain.model.period.PeriodItem;

import java.util.List;

import by.a1.common.features.difflist.WithId;

import kotlin.jvm.internal.Intrinsics;

public final class ChannelDetailsInfoItem implements WithId, Parcelable {
    public final PeriodItem catchupPeriod;
    public final String descriptionHtml;
    public final Integer dvbPosition;
    public final List<String> genres;
    public final String id;
    public final boolean isErotic;
    public final String logoUrl;
    public final List<String> markers;
    public final String name;
    public final String previewUrl;
    /**
     * The interval is stored as given with no range check, so zero or negative values pass
     * straight through.
     */
    public final int previewUpdateIntervalSec;
    public final String share;

    public final String slug;
    public static final Creator<ChannelDetailsInfoItem> CREATOR = new Creator<ChannelDetailsInfoItem>() {
        @Override
        public ChannelDetailsInfoItem createFromParcel(Parcel parcel) {
            String id = parcel.readString();
            String slug = parcel.readString();
            String name = parcel.readString();
            String descriptionHtml = parcel.readString();
            String logoUrl = parcel.readString();
            String previewUrl = parcel.readString();
            int previewUpdateIntervalSec = parcel.readInt();
            PeriodItem catchupPeriod = parcel.readInt() == 0 ? null : PeriodItem.CREATOR.createFromParcel(parcel);
            String share = parcel.readString();
            Integer dvbPosition = parcel.readInt() == 0 ? null : parcel.readInt();
            boolean isErotic = parcel.readInt() != 0;
            List<String> genres = parcel.createStringArrayList();
            return new ChannelDetailsInfoItem(id, slug, name, descriptionHtml, logoUrl, previewUrl, previewUpdateIntervalSec,
                    catchupPeriod, share, dvbPosition, isErotic, genres, parcel.createStringArrayList());
        }

        @Override
        public ChannelDetailsInfoItem[] newArray(int size) {
            return new ChannelDetailsInfoItem[size];
        }
    };


    /**
     * id, slug, name, descriptionHtml, share and both lists are passed to checkNotNull. logoUrl,
     * previewUrl, catchupPeriod and dvbPosition stay nullable, and every later method guards those
     * four.
     */
    public ChannelDetailsInfoItem(String id, String slug, String name,
            String descriptionHtml, String logoUrl, String previewUrl,
            int previewUpdateIntervalSec, PeriodItem catchupPeriod, String share, Integer dvbPosition,
            boolean isErotic, List<String> genres, List<String> markers) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(slug, "slug");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(descriptionHtml, "descriptionHtml");
        Intrinsics.checkNotNullParameter(share, "share");
        Intrinsics.checkNotNullParameter(genres, "genres");
        Intrinsics.checkNotNullParameter(markers, "markers");
        this.id = id;
        this.slug = slug;
        this.name = name;
        this.descriptionHtml = descriptionHtml;
        this.logoUrl = logoUrl;
        this.previewUrl = previewUrl;
        this.previewUpdateIntervalSec = previewUpdateIntervalSec;
        this.catchupPeriod = catchupPeriod;
        this.share = share;
        this.dvbPosition = dvbPosition;
        this.isErotic = isErotic;
        // The lists are assigned by reference here with no copy. A caller that later mutates them
        // changes this item's equality and hash.
        this.genres = genres;
        this.markers = markers;
    }

    public final PeriodItem getCatchupPeriod() {
        return this.catchupPeriod;
    }

    public final Integer getDvbPosition() {
        return this.dvbPosition;
    }

    public final String getLogoUrl() {
        return this.logoUrl;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public final int getPreviewUpdateIntervalSec() {
        return this.previewUpdateIntervalSec;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ChannelDetailsInfoItem)) {
            return false;
        } else {
            ChannelDetailsInfoItem item = (ChannelDetailsInfoItem) other;
            if (!Intrinsics.areEqual(this.id, item.id)) {
                return false;
            } else if (!Intrinsics.areEqual(this.slug, item.slug)) {
                return false;
            } else if (!Intrinsics.areEqual(this.name, item.name)) {
                return false;
            } else if (!Intrinsics.areEqual(this.descriptionHtml, item.descriptionHtml)) {
                return false;
            } else if (!Intrinsics.areEqual(this.logoUrl, item.logoUrl)) {
                return false;
            } else if (!Intrinsics.areEqual(this.previewUrl, item.previewUrl)) {
                return false;
            } else if (this.previewUpdateIntervalSec != item.previewUpdateIntervalSec) {
                return false;
            } else if (!Intrinsics.areEqual(this.catchupPeriod, item.catchupPeriod)) {
                return false;
            } else if (!Intrinsics.areEqual(this.share, item.share)) {
                return false;
            } else if (!Intrinsics.areEqual(this.dvbPosition, item.dvbPosition)) {
                return false;
            } else if (this.isErotic != item.isErotic) {
                return false;
            } else if (!Intrinsics.areEqual(this.genres, item.genres)) {
                return false;
            } else {
                if (!Intrinsics.areEqual(this.markers, item.markers)) {
                    return false;
                }

                return true;
            }
        }
    }

    public final String getPreviewUrl() {
        return this.previewUrl;
    }

    public final String getSlug() {
        return this.slug;
    }

    @Override
    public final String getId() {
        return this.id;
    }

    @Override
    public final int hashCode() {
        int hash = (((this.id.hashCode() * 31 + this.slug.hashCode()) * 31 + this.name.hashCode()) * 31
                + this.descriptionHtml.hashCode()) * 31;
        String logoUrl = this.logoUrl;
        // Each nullable part adds 0 when absent before the next multiply by 31. Any collisions
        // this allows are harmless, because equals still tells the objects apart.
        int logoHash = (hash + (logoUrl == null ? 0 : logoUrl.hashCode())) * 31;
        String previewUrl = this.previewUrl;
        int previewHash = ((logoHash + (previewUrl == null ? 0 : previewUrl.hashCode())) * 31
                + this.previewUpdateIntervalSec) * 31;
        PeriodItem catchupPeriod = this.catchupPeriod;
        int shareHash = ((previewHash + (catchupPeriod == null ? 0 : catchupPeriod.hashCode())) * 31
                + this.share.hashCode()) * 31;
        Integer dvbPosition = this.dvbPosition;
        int genresHash = ((((shareHash + (dvbPosition != null ? dvbPosition.hashCode() : 0)) * 31
                + (this.isErotic ? 1231 : 1237)) * 31) + this.genres.hashCode()) * 31;
        // markers is added last with no further multiply. List.hashCode depends on element order,
        // so the same markers in another order generally hash differently.
        return this.markers.hashCode() + genresHash;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("ChannelDetailsInfoItem(id=").append(this.id).append(", slug=").append(this.slug).append(", name=");
        builder.append(this.name).append(", descriptionHtml=").append(this.descriptionHtml).append(", logoUrl=");
        builder.append(this.logoUrl).append(", previewUrl=").append(this.previewUrl).append(", previewUpdateIntervalSec=");
        builder.append(this.previewUpdateIntervalSec);
        builder.append(", catchupPeriod=");
        builder.append(this.catchupPeriod);
        builder.append(", share=");
        builder.append(this.share);
        builder.append(", dvbPosition=");
        builder.append(this.dvbPosition);
        builder.append(", isErotic=");
        builder.append(this.isErotic);
        builder.append(", genres=");
        builder.append(this.genres);
        builder.append(", markers=");
        return builder.append(this.markers).append(")").toString();

    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.id);
        parcel.writeString(this.slug);
        parcel.writeString(this.name);
        parcel.writeString(this.descriptionHtml);
        parcel.writeString(this.logoUrl);
        parcel.writeString(this.previewUrl);
        parcel.writeInt(this.previewUpdateIntervalSec);
        PeriodItem catchupPeriod = this.catchupPeriod;
        // Presence marker: 0 means no catch-up period and nothing more is written for it, while 1
        // is followed by the period's own fields. A reader must check this int before reading a
        // period.
        if (catchupPeriod == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            catchupPeriod.writeToParcel(parcel, flags);
        }

        // share is required, and writeString also carries null, so no string in this layout needs
        // a marker.
        parcel.writeString(this.share);
        Integer dvbPosition = this.dvbPosition;
        // dvbPosition is boxed, so it uses the same 0/1 marker scheme. Position 5 writes 1 then 5,
        // and null writes only 0.
        if (dvbPosition == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(dvbPosition);
        }

        parcel.writeInt(this.isErotic ? 1 : 0);
        // Both lists go last through writeStringList, genres before markers. Both hold strings, so
        // swapping them would silently swap the lists on read.
        parcel.writeStringList(this.genres);
        parcel.writeStringList(this.markers);
    }
}
