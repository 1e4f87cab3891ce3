/*
 * Immutable, parcelable description of a card collection. It holds an id and slug, display text,
 * an optional refresh interval and filters, layout settings and SEO strings. equals and hashCode
 * cover all ten fields, and writeToParcel flattens them in declaration order for CREATOR to
 * rebuild. Only updateIntervalSec and filters may be null; every other reference argument passes
 * through checkParameter in the constructor.
 */
package by.a1.common.cleanarchitecture.domain.model.cardcollection;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.cleanarchitecture.domain.model.filters.CollectionFiltersItem;

import kotlin.jvm.internal.Intrinsics;
import unnamed.DataClassHelpers;
import by.a1.common.features.difflist.WithId;
import unnamed.IndexedCreator;
import unnamed.StringBuilderHelpers;

public final class CardCollection implements Parcelable, WithId {

    /**
     * Rebuilds instances from a Parcel, so it has to read back exactly the sequence that
     * writeToParcel produces.
     */
    public static final Parcelable.Creator<CardCollection> CREATOR = new IndexedCreator(8);
    public final String id;
    public final String slug;
    public final String name;
    public final String description;
    /**
     * Nullable, and null is a state of its own: it adds 0 to hashCode and is written as a lone 0
     * flag to the parcel; filters is handled the same way.
     */
    public final Integer updateIntervalSec;
    public final CardLayoutSettingsItem layoutSettings;
    public final CollectionFiltersItem filters;
    public final String seoTitle;
    public final String seoKeywords;
    public final String seoDescription;

    /**
     * Every argument goes through checkParameter except num and collectionFiltersItem, the two
     * nullable ones; num is stored as updateIntervalSec.
     */
    public CardCollection(String id, String slug, String name, String description, Integer num, CardLayoutSettingsItem layoutSettings, CollectionFiltersItem collectionFiltersItem, String seoTitle, String seoKeywords, String seoDescription) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(slug, "slug");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(layoutSettings, "layoutSettings");
        Intrinsics.checkNotNullParameter(seoTitle, "seoTitle");
        Intrinsics.checkNotNullParameter(seoKeywords, "seoKeywords");
        Intrinsics.checkNotNullParameter(seoDescription, "seoDescription");
        this.id = id;
        this.slug = slug;
        this.name = name;
        this.description = description;
        this.updateIntervalSec = num;
        this.layoutSettings = layoutSettings;
        this.filters = collectionFiltersItem;
        this.seoTitle = seoTitle;
        this.seoKeywords = seoKeywords;
        this.seoDescription = seoDescription;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CardCollection)) {
            return false;
        }
        CardCollection that = (CardCollection)obj;
        if (!Intrinsics.areEqual(this.id, that.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.slug, that.slug)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, that.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.description, that.description)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.updateIntervalSec, that.updateIntervalSec)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.layoutSettings, that.layoutSettings)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.filters, that.filters)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.seoTitle, that.seoTitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.seoKeywords, that.seoKeywords)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.seoDescription, that.seoDescription)) {
            return false;
        }
        return true;
    }

    @Override
    public final String getId() {
        return id;
    }


    @Override
    public final int hashCode() {

        // Fields are folded in declaration order with a multiplier of 31 per step, starting from
        // id, and slug, name and description go through hashStep.
        int i = DataClassHelpers.hashStep(DataClassHelpers.hashStep(DataClassHelpers.hashStep(id.hashCode() * 31, 31, this.slug), 31, this.name), 31, this.description);

        Integer num = this.updateIntervalSec;
        // A null interval contributes 0; for example, a running value of 62 and a null interval
        // give (62 + 0) * 31 = 1922.
        int iHashCode = (i + (num == null ? 0 : num.hashCode()))  * 31;

        int iHashCode2 = (this.layoutSettings.hashCode() +iHashCode) * 31;
        CollectionFiltersItem collectionFiltersItem = this.filters;

        // Null filters add 0 before the last two hashSteps, and seoDescription's hash is added
        // last with no multiplier.
        return this.seoDescription.hashCode() + DataClassHelpers.hashStep(DataClassHelpers.hashStep((iHashCode2 +(collectionFiltersItem != null ?
                collectionFiltersItem.hashCode() : 0)) * 31, 31, this.seoTitle), 31, this.seoKeywords);
    }

    @Override
    public final String toString() {
        // Produces CardCollection(id=..., slug=..., ..., seoDescription=...), listing every field;
        // nullable fields print as null.
        StringBuilder sbO = DataClassHelpers.startToString("CardCollection(id=", this.id, ", slug=", this.slug, ", name=");
        StringBuilderHelpers.appendFields(sbO, this.name, ", description=", this.description, ", updateIntervalSec=");
        sbO.append(this.updateIntervalSec);
        sbO.append(", layoutSettings=");
        sbO.append(this.layoutSettings);
        sbO.append(", filters=");
        sbO.append(this.filters);
        sbO.append(", seoTitle=");
        sbO.append(this.seoTitle);
        sbO.append(", seoKeywords=");
        return DataClassHelpers.finishToString(sbO, this.seoKeywords, ", seoDescription=", this.seoDescription, ")");
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeString(this.id);
        dest.writeString(this.slug);
        dest.writeString(this.name);
        dest.writeString(this.description);
        Integer num = this.updateIntervalSec;
        // A lone 0 means null, while 1 is followed by the value, so an interval of 60 writes 1 and
        // then 60.
        if (num == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeInt(num.intValue());
        }
        // layoutSettings is written directly with no presence marker, unlike the two nullable
        // fields around it.
        this.layoutSettings.writeToParcel(dest, flags);
        CollectionFiltersItem collectionFiltersItem = this.filters;
        if (collectionFiltersItem == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            collectionFiltersItem.writeToParcel(dest, flags);
        }
        // The three SEO strings end the record; changing the order of any write here breaks
        // reading unless CREATOR changes to match.
        dest.writeString(this.seoTitle);
        dest.writeString(this.seoKeywords);
        dest.writeString(this.seoDescription);
    }
}
