/*
 * Holds a compact channel record: id, slug, a ContentIdentity, name, a plain favourite flag,
 * optional logo and preview images with a refresh interval, an optional catch-up period and DVB
 * position, and a marker list. It is immutable and value-compared. equals, hashCode, toString and
 * writeToParcel walk the eleven constructor values in one shared order. The embedded
 * ContentIdentity writes itself into the same parcel stream, in its slot between slug and name.
 */
package by.a1.common.cleanarchitecture.domain.model.content.channels;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.cleanarchitecture.domain.model.period.PeriodItem;
import by.a1.common.content.ContentIdentity;
import by.a1.common.features.difflist.WithId;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ShortChannelItem implements WithId, Parcelable {
    public final PeriodItem catchupPeriod;
    public final ContentIdentity contentIdentity;
    public final Integer dvbPosition;
    /**
     * Unlike the nullable favourite of ChannelDetailsItem, this one is a primitive, so it is
     * always true or false.
     */
    public final boolean favorite;
    public final String id;
    public final String logoUrl;
    public final List<String> markers;
    public final String name;
    public final String previewUrl;
    public final int previewUpdateIntervalSec;

    public final String slug;
    public static final Creator<ShortChannelItem> CREATOR = new Creator<ShortChannelItem>() {
        @Override
        public ShortChannelItem createFromParcel(Parcel parcel) {
            String id = parcel.readString();
            String slug = parcel.readString();
            ContentIdentity contentIdentity = ContentIdentity.CREATOR.createFromParcel(parcel);
            String name = parcel.readString();
            boolean favorite = parcel.readInt() != 0;
            String logoUrl = parcel.readString();
            String previewUrl = parcel.readString();
            int previewUpdateIntervalSec = parcel.readInt();
            PeriodItem catchupPeriod = parcel.readInt() == 0 ? null : PeriodItem.CREATOR.createFromParcel(parcel);
            Integer dvbPosition = parcel.readInt() == 0 ? null : parcel.readInt();
            return new ShortChannelItem(id, slug, contentIdentity, name, favorite, logoUrl, previewUrl, previewUpdateIntervalSec,
                    catchupPeriod, dvbPosition, parcel.createStringArrayList());
        }

        @Override
        public ShortChannelItem[] newArray(int size) {
            return new ShortChannelItem[size];
        }
    };

    public ShortChannelItem(String id,
            String slug,
            ContentIdentity contentIdentity,
            String name,
            boolean favorite,
            String logoUrl,
            String previewUrl,
            int previewUpdateIntervalSec,
            PeriodItem catchupPeriod,
            Integer dvbPosition,
            List<String> markers) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(slug, "slug");
        // contentIdentity is required and stored as given. Its own id and type are kept alongside
        // this item's id, and both take part in equality.
        Intrinsics.checkNotNullParameter(contentIdentity, "contentIdentity");
        Intrinsics.checkNotNullParameter(name, "name");
        // logoUrl, previewUrl, catchupPeriod and dvbPosition are not checked and may be null. The
        // hash, toString and parcel code each handle that case.
        Intrinsics.checkNotNullParameter(markers, "markers");
        this.id = id;
        this.slug = slug;
        this.contentIdentity = contentIdentity;
        this.name = name;
        this.favorite = favorite;
        this.logoUrl = logoUrl;
        this.previewUrl = previewUrl;
        this.previewUpdateIntervalSec = previewUpdateIntervalSec;
        this.catchupPeriod = catchupPeriod;
        this.dvbPosition = dvbPosition;
        this.markers = markers;
    }

    public final PeriodItem getCatchupPeriod() {
        return this.catchupPeriod;
    }

    public final ContentIdentity getContentIdentity() {
        return this.contentIdentity;
    }

    public final Integer getDvbPosition() {
        return this.dvbPosition;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ShortChannelItem)) {
            return false;
        } else {
            ShortChannelItem item = (ShortChannelItem) other;
            if (!Intrinsics.areEqual(this.id, item.id)) {
                return false;
            } else if (!Intrinsics.areEqual(this.slug, item.slug)) {
                return false;
            } else if (!Intrinsics.areEqual(this.contentIdentity, item.contentIdentity)) {
                return false;
            } else if (!Intrinsics.areEqual(this.name, item.name)) {
                return false;
            } else if (this.favorite != item.favorite) {
                return false;
            } else if (!Intrinsics.areEqual(this.logoUrl, item.logoUrl)) {
                return false;
            } else if (!Intrinsics.areEqual(this.previewUrl, item.previewUrl)) {
                return false;
            } else if (this.previewUpdateIntervalSec != item.previewUpdateIntervalSec) {
                return false;
            } else if (!Intrinsics.areEqual(this.catchupPeriod, item.catchupPeriod)) {
                return false;
            } else if (!Intrinsics.areEqual(this.dvbPosition, item.dvbPosition)) {
                return false;
            } else {
                if (!Intrinsics.areEqual(this.markers, item.markers)) {
                    return false;
                }

                return true;
            }
        }
    }

    @Override
    public final String getId() {
        return this.id;
    }

    @Override
    public final int hashCode() {
        int slugHash = (this.id.hashCode() * 31 + this.slug.hashCode()) * 31;
        // contentIdentity's hash enters near the start and includes an enum identity hash. This
        // value can therefore change between runs and must not be stored.
        int nameHash = ((((this.contentIdentity.hashCode() + slugHash) * 31) + this.name.hashCode()) * 31
                + (this.favorite ? 1231 : 1237)) * 31;
        String logoUrl = this.logoUrl;
        int logoHash = (nameHash + (logoUrl == null ? 0 : logoUrl.hashCode())) * 31;
        String previewUrl = this.previewUrl;
        int previewHash = ((logoHash + (previewUrl == null ? 0 : previewUrl.hashCode())) * 31
                + this.previewUpdateIntervalSec) * 31;
        PeriodItem catchupPeriod = this.catchupPeriod;
        // A null catch-up period contributes 0; otherwise PeriodItem's own hash is added before
        // the multiply.
        int catchupHash = (previewHash + (catchupPeriod == null ? 0 : catchupPeriod.hashCode())) * 31;
        Integer dvbPosition = this.dvbPosition;
        int dvbHash = (catchupHash + (dvbPosition != null ? dvbPosition.hashCode() : 0)) * 31;
        // markers ends the sum without a final multiply. As with any List, reordering its elements
        // generally changes the hash.
        return this.markers.hashCode() + dvbHash;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("ShortChannelItem(id=").append(this.id).append(", slug=").append(this.slug).append(", contentIdentity=");
        builder.append(this.contentIdentity);
        builder.append(", name=");
        builder.append(this.name);
        builder.append(", favorite=");
        builder.append(this.favorite);
        builder.append(", logoUrl=");
        builder.append(this.logoUrl);
        builder.append(", previewUrl=");
        builder.append(this.previewUrl);
        builder.append(", previewUpdateIntervalSec=");
        builder.append(this.previewUpdateIntervalSec);
        builder.append(", catchupPeriod=");
        builder.append(this.catchupPeriod);
        builder.append(", dvbPosition=");
        builder.append(this.dvbPosition);
        builder.append(", markers=");
        return builder.append(this.markers).append(")").toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.id);
        parcel.writeString(this.slug);
        // ContentIdentity writes its id and then its type inline in this stream. A reader must
        // decode a ContentIdentity at exactly this point, before the name.
        this.contentIdentity.writeToParcel(parcel, flags);
        parcel.writeString(this.name);
        // The favourite is written as 1 or 0 with no presence marker, since it cannot be null.
        parcel.writeInt(this.favorite ? 1 : 0);
        parcel.writeString(this.logoUrl);
        parcel.writeString(this.previewUrl);
        parcel.writeInt(this.previewUpdateIntervalSec);
        PeriodItem catchupPeriod = this.catchupPeriod;
        // 0 alone means no catch-up period, while 1 is followed by the period's fields.
        if (catchupPeriod == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            catchupPeriod.writeToParcel(parcel, flags);
        }

        Integer dvbPosition = this.dvbPosition;
        // The boxed DVB position uses the same marker scheme: null writes 0, and position 12
        // writes 1 then 12.
        if (dvbPosition == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(dvbPosition);
        }

        // markers closes the layout and is written by writeStringList after all the fixed-position
        // values.
        parcel.writeStringList(this.markers);
    }
}
