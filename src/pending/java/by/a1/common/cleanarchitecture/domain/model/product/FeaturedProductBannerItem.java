/*
 * Describes a featured-product banner: two image URLs, a title, a subtitle and a list of
 * ProductFeature entries, all carried across a Parcel. Every string field may be null. features
 * must be a non-null list, because equals, hashCode and writeToParcel use it without a check. The
 * constructor takes title and subtitle before features. Fields are hashed, compared and parcelled
 * in the order backgroundUrl, posterUrl, features, title, subtitle.
 */
package by.a1.common.cleanarchitecture.domain.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import unnamed.DataClassHelpers;
import unnamed.FeaturedItemParcelCreator;
import unnamed.ToStringHelpers;

public final class FeaturedProductBannerItem implements Parcelable {
    public static final Parcelable.Creator<FeaturedProductBannerItem> CREATOR = new FeaturedItemParcelCreator(9);

    public final String backgroundUrl;

    public final String posterUrl;

    // Holds a List of ProductFeature
    public final Object features;

    public final String title;

    public final String subtitle;

    public FeaturedProductBannerItem(String backgroundUrl, String posterUrl, String title, String subtitle, List features) {
        this.backgroundUrl = backgroundUrl;
        this.posterUrl = posterUrl;
        this.features = features;
        this.title = title;
        this.subtitle = subtitle;
    }

    /**
     * Returns the same list instance held in features, cast from Object. Callers get the list
     * itself, not a copy.
     */
    public final List getFeatures() {
        return (List) this.features;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FeaturedProductBannerItem)) {
            return false;
        }
        FeaturedProductBannerItem featuredProductBannerItem = (FeaturedProductBannerItem) obj;
        return Intrinsics.areEqual(this.backgroundUrl, featuredProductBannerItem.backgroundUrl) && Intrinsics.areEqual(this.posterUrl, featuredProductBannerItem.posterUrl) && this.features.equals(featuredProductBannerItem.features) && Intrinsics.areEqual(this.title, featuredProductBannerItem.title) && Intrinsics.areEqual(this.subtitle, featuredProductBannerItem.subtitle);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        String backgroundUrl = this.backgroundUrl;
        // Each nullable string adds 0 when null. The running total is multiplied by 31 before the
        // next field is added.
        int result = (backgroundUrl == null ? 0 : backgroundUrl.hashCode()) * 31;
        String posterUrl = this.posterUrl;
        // For example, with all four strings null and features hashing to 1: result is 0,
        // withFeatures is (1 + 0)*31 = 31, withTitle is 31*31 = 961, and the method returns 961.
        int withFeatures = (this.features.hashCode() + ((result + (posterUrl == null ? 0 : posterUrl.hashCode())) * 31)) * 31;
        String title = this.title;
        int withTitle = (withFeatures + (title == null ? 0 : title.hashCode())) * 31;
        String subtitle = this.subtitle;
        return withTitle + (subtitle != null ? subtitle.hashCode() : 0);
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder builder = DataClassHelpers.startBuilder("FeaturedProductBannerItem(backgroundUrl=", this.backgroundUrl, ", posterUrl=", this.posterUrl, ", features=");
        builder.append(this.features);
        builder.append(", title=");
        builder.append(this.title);
        builder.append(", subtitle=");
        return ToStringHelpers.closeWith(builder, this.subtitle, ")");
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeString(this.backgroundUrl);
        dest.writeString(this.posterUrl);
        List list = (List) this.features;
        // A count comes before the ProductFeature records so the reader can loop the right number
        // of times. Strings written with writeString may be null and are read back as null.
        dest.writeInt(list.size());
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ((ProductFeature) it.next()).writeToParcel(dest, flags);
        }
        // title and subtitle are written after the list, so the reader must consume every feature
        // before reading them.
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
    }
}
