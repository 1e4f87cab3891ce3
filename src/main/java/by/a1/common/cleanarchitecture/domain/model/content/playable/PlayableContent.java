/*
 * Describes one playable content entry as an immutable Parcelable value: its identity, slug, type
 * and allowed DRM list, optional artwork URLs and texts, an optional DVB position and an offline
 * flag. A mask-taking constructor fills in defaults and delegates to the full constructor, which
 * checks the required fields and derives contentId from identity.id. Equality and hashing span
 * every field. writeToParcel writes the fields positionally, so the CREATOR must read them back in
 * exactly that order, and getId exposes the derived contentId through Identifiable.
 */
package by.a1.common.cleanarchitecture.domain.model.content.playable;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.content.ContentIdentity;
import by.a1.common.content.ContentType;
import by.a1.common.features.difflist.WithId;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PlayableContent implements WithId, Parcelable {

    public static final Creator<PlayableContent> CREATOR = new Creator<PlayableContent>() {
        @Override
        public PlayableContent createFromParcel(Parcel parcel) {
            ContentIdentity identity = ContentIdentity.CREATOR.createFromParcel(parcel);
            String slug = parcel.readString();
            ContentType type = ContentType.CREATOR.createFromParcel(parcel);
            List<String> allowedDrms = parcel.createStringArrayList();
            String logoUrl = parcel.readString();
            String previewUrl = parcel.readString();
            String posterUrl = parcel.readString();
            String title = parcel.readString();
            String subtitle = parcel.readString();
            String parentId = parcel.readString();
            Integer dvbPosition = parcel.readInt() == 0 ? null : parcel.readInt();
            return new PlayableContent(identity, slug, type, allowedDrms, logoUrl, previewUrl, posterUrl, title, subtitle,
                    parentId, dvbPosition, parcel.readInt() != 0);
        }

        @Override
        public PlayableContent[] newArray(int size) {
            return new PlayableContent[size];
        }
    };

    public final ContentIdentity identity;
    public final ContentType type;
    /**
     * Not a constructor argument: it is copied from identity.id at construction, and getId returns
     * it.
     */
    public final String contentId;
    public final String slug;
    /**
     * Written with writeStringList, so its elements are expected to be strings.
     */
    public final List allowedDrms;
    public final String posterUrl;
    public final String title;
    public final String parentId;
    public final String previewUrl;
    public final String logoUrl;
    public final String subtitle;
    public final Integer dvbPosition;
    public final boolean isOffline;

    /**
     * Shorter constructor: logoUrl and dvbPosition are always null and isOffline is false, while
     * mask bits 64, 256 and 512 force posterUrl, subtitle and parentId to null whatever was
     * passed. For example, mask 320 (64+256) drops posterUrl and subtitle but keeps parentId, and
     * mask 0 passes all three through.
     */
    public PlayableContent(ContentIdentity identity, String slug, ContentType type, List allowedDrms, String previewUrl, String posterUrl, String title, String subtitle, String parentId, int mask) {
        this(identity, slug, type, allowedDrms, null, previewUrl, (mask & 64) != 0 ? null : posterUrl, title, (mask & 256) != 0 ? null : subtitle, (mask & 512) != 0 ? null : parentId, null, false);
    }

    public PlayableContent(ContentIdentity identity, String slug, ContentType type, List allowedDrms, String logoUrl, String previewUrl, String posterUrl, String title, String subtitle, String parentId, Integer dvbPosition, boolean isOffline) {
        // identity, slug, type and allowedDrms are the required references; the other strings and
        // dvbPosition may be null, and hashCode and writeToParcel handle that case.
        Intrinsics.checkNotNullParameter(identity, "identity");
        Intrinsics.checkNotNullParameter(slug, "slug");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(allowedDrms, "allowedDrms");
        this.identity = identity;
        this.slug = slug;
        this.type = type;
        this.allowedDrms = allowedDrms;
        this.logoUrl = logoUrl;
        this.previewUrl = previewUrl;
        this.posterUrl = posterUrl;
        this.title = title;
        this.subtitle = subtitle;
        this.parentId = parentId;
        this.dvbPosition = dvbPosition;
        this.isOffline = isOffline;
        // Reads identity.id only after identity has gone through the checks above, so those checks
        // must stay ahead of this line.
        this.contentId = identity.getId();
        // The type's companion is read here, but its value is not used
        ContentType.Companion typeGroup = ContentType.Companion;
        if (type != ContentType.AUDIOSHOWS && type != ContentType.AUDIOSHOW_PARTS) {
            ContentType.Companion otherTypeGroup = ContentType.Companion;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final List getAllowedDrms() {
        return this.allowedDrms;
    }

    public final String getParentId() {
        return this.parentId;
    }

    public final String getPosterUrl() {
        return this.posterUrl;
    }

    public final String getSlug() {
        return this.slug;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public final String getId() {
        return this.contentId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlayableContent)) {
            return false;
        }
        PlayableContent playableContent = (PlayableContent) obj;
        // type is compared by reference with ==, isOffline directly, and every other field goes
        // through checkAreEqual, in the same order as the fields are declared in the full
        // constructor.
        return Intrinsics.areEqual(this.identity, playableContent.identity) && Intrinsics.areEqual(this.slug, playableContent.slug) && this.type == playableContent.type && Intrinsics.areEqual(this.allowedDrms, playableContent.allowedDrms) && Intrinsics.areEqual(this.logoUrl, playableContent.logoUrl) && Intrinsics.areEqual(this.previewUrl, playableContent.previewUrl) && Intrinsics.areEqual(this.posterUrl, playableContent.posterUrl) && Intrinsics.areEqual(this.title, playableContent.title) && Intrinsics.areEqual(this.subtitle, playableContent.subtitle) && Intrinsics.areEqual(this.parentId, playableContent.parentId) && Intrinsics.areEqual(this.dvbPosition, playableContent.dvbPosition) && this.isOffline == playableContent.isOffline;
    }

    @Override
    public int hashCode() {
        // Chains every field with a multiplier of 31, in the same order as equals. Nullable fields
        // contribute 0 when null, and isOffline adds 1231 for true or 1237 for false, the same
        // values Boolean.hashCode uses.
        int base = ((this.type.hashCode() + (this.identity.hashCode() * 31 + this.slug.hashCode()) * 31) * 31 + this.allowedDrms.hashCode()) * 31;
        String logoUrl = this.logoUrl;
        int withLogo = (base + (logoUrl == null ? 0 : logoUrl.hashCode())) * 31;
        String previewUrl = this.previewUrl;
        int withPreview = (withLogo + (previewUrl == null ? 0 : previewUrl.hashCode())) * 31;
        String posterUrl = this.posterUrl;
        int withPoster = (withPreview + (posterUrl == null ? 0 : posterUrl.hashCode())) * 31;
        String title = this.title;
        int withTitle = (withPoster + (title == null ? 0 : title.hashCode())) * 31;
        String subtitle = this.subtitle;
        int withSubtitle = (withTitle + (subtitle == null ? 0 : subtitle.hashCode())) * 31;
        String parentId = this.parentId;
        int withParent = (withSubtitle + (parentId == null ? 0 : parentId.hashCode())) * 31;
        Integer dvbPosition = this.dvbPosition;
        return ((withParent + (dvbPosition != null ? dvbPosition.hashCode() : 0)) * 31) + (this.isOffline ? 1231 : 1237);
    }

    @Override
    public String toString() {
        // Lists the fields in constructor order.
        StringBuilder sb = new StringBuilder("PlayableContent(identity=");
        sb.append(this.identity);
        sb.append(", slug=");
        sb.append(this.slug);
        sb.append(", type=");
        sb.append(this.type);
        sb.append(", allowedDrms=");
        sb.append(this.allowedDrms);
        sb.append(", logoUrl=");
        sb.append(this.logoUrl).append(", previewUrl=").append(this.previewUrl).append(", posterUrl=");
        sb.append(this.posterUrl).append(", title=").append(this.title).append(", subtitle=");
        sb.append(this.subtitle).append(", parentId=").append(this.parentId).append(", dvbPosition=");
        sb.append(this.dvbPosition);
        sb.append(", isOffline=");
        sb.append(this.isOffline);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        // Write order is identity, slug, type, allowedDrms, the six nullable strings, dvbPosition
        // and isOffline. Because a Parcel is read positionally, the reader must follow this exact
        // sequence.
        this.identity.writeToParcel(parcel, flags);
        parcel.writeString(this.slug);
        this.type.writeToParcel(parcel, flags);
        parcel.writeStringList(this.allowedDrms);
        // These nullable strings get no separate presence flag; writeString records a null itself,
        // unlike the boxed dvbPosition below.
        parcel.writeString(this.logoUrl);
        parcel.writeString(this.previewUrl);
        parcel.writeString(this.posterUrl);
        parcel.writeString(this.title);
        parcel.writeString(this.subtitle);
        parcel.writeString(this.parentId);
        Integer dvbPosition = this.dvbPosition;
        // dvbPosition is written as a 0/1 presence flag followed by its value; for example, null
        // writes only 0, while 7 writes 1 and then 7.
        if (dvbPosition == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(dvbPosition.intValue());
        }
        // The boolean is encoded as the int 1 or 0.
        parcel.writeInt(this.isOffline ? 1 : 0);
    }
}
