/*
 * Immutable Parcelable triple of id, name and slug, all three required to be non-null by the
 * constructor. equals compares all three and returns false at the first mismatch. writeToParcel
 * emits them as three strings in declaration order, so any reader must take them back in that same
 * order.
 */
package by.a1.common.cleanarchitecture.domain.model.content.base;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.Arguments;
import unnamed.BuilderUtils;
import unnamed.ParcelCreatorFactory;

public final class ContentBaseVodFilters implements Parcelable {

    /**
     * Public static CREATOR that Android uses to rebuild instances. It must read the three strings
     * in the order writeToParcel writes them.
     */
    public static final Creator<ContentBaseVodFilters> CREATOR = new ParcelCreatorFactory(20);

    public final String id;
    public final String name;
    public final String slug;

    public ContentBaseVodFilters(String id, String name, String slug) {
        Arguments.checkNotNullParameter("id", id);
        Arguments.checkNotNullParameter("name", name);
        Arguments.checkNotNullParameter("slug", slug);
        this.id = id;
        this.name = name;
        this.slug = slug;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ContentBaseVodFilters)) {
            return false;
        } else {
            ContentBaseVodFilters filters = (ContentBaseVodFilters) other;
            if (!Arguments.isEqual(this.id, filters.id)) {
                return false;
            } else if (!Arguments.isEqual(this.name, filters.name)) {
                return false;
            } else {
                return Arguments.isEqual(this.slug, filters.slug);
            }
        }
    }

    @Override
    public final int hashCode() {
        // The hash starts from id's hash times 31 and folds in name through
        // BuilderUtils.hashCombine. slug's hash is then added to the result without a further
        // multiply, so id, name and slug all affect the value.
        int result = BuilderUtils.hashCombine(this.id.hashCode() * 31, 31, this.name);
        return this.slug.hashCode() + result;
    }

    @Override
    public final String toString() {
        return "ContentBaseVodFilters(id=" + this.id + ", name=" + this.name + ", slug=" + this.slug + ")";
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        Arguments.checkNotNullParameter("dest", dest);
        // Each string is written without a presence flag, because the constructor has already
        // rejected null for all three fields.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.slug);
    }
}
