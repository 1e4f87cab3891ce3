/*
 * Holds the descriptive details of one program as an immutable value that can be passed in a
 * Parcel. Those details are its id, genre and country lists, optional year, cast as PersonItem
 * objects, directors, writers, preview URL, type and an erotic flag. Equality and hashing cover
 * every field, so two items with the same id but different details are unequal. writeToParcel
 * emits the fields in a fixed order, with int flags marking absent optional values, and CREATOR
 * has to read them back in that same order.
 */
package by.a1.common.cleanarchitecture.domain.model.content.programs;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.cleanarchitecture.domain.model.person.PersonItem;

import by.a1.common.features.difflist.WithId;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ProgramInfoItem implements WithId, Parcelable {
    /**
     * Declared as Object but cast to a List of PersonItem by writeToParcel; equals, hashCode and
     * writeToParcel all dereference it with no null check.
     */
    public final Object actors;
    public final List countries;
    public final List directors;
    public final List genres;
    public final boolean isErotic;
    public final String previewUrl;
    public final Integer productionYear;
    public final String programId;
    public final String programType;
    public final List writers;
    /**
     * The creator must rebuild the fields in exactly the order writeToParcel writes them, so
     * adding or moving a field means changing both sides together.
     */
    public static final Parcelable.Creator<ProgramInfoItem> CREATOR = new Parcelable.Creator<ProgramInfoItem>() {
        @Override
        public ProgramInfoItem createFromParcel(Parcel parcel) {
            String id = parcel.readString();
            List<String> genres = parcel.createStringArrayList();
            List<String> countries = parcel.createStringArrayList();
            Integer productionYear = parcel.readInt() == 0 ? null : parcel.readInt();
            int size = parcel.readInt();
            List<PersonItem> actors = new ArrayList<>(size);
            for (int index = 0; index < size; index++) {
                actors.add(PersonItem.CREATOR.createFromParcel(parcel));
            }
            List<String> directors = parcel.createStringArrayList();
            List<String> writers = parcel.createStringArrayList();
            String previewUrl = parcel.readString();
            String programType = parcel.readString();
            return new ProgramInfoItem(id, genres, countries, productionYear, actors, directors, writers, previewUrl, programType,
                    parcel.readInt() != 0);
        }

        @Override
        public ProgramInfoItem[] newArray(int size) {
            return new ProgramInfoItem[size];
        }
    };

    /**
     * Arguments come in the order id, genres, countries, year, actors, directors, writers, preview
     * URL, type, flag. Only id, genres, countries, directors and writers are null-checked, while
     * year, actors, preview URL and type are stored as given.
     */
    public ProgramInfoItem(String id, List genres, List countries, Integer productionYear, List actors, List directors, List writers, String previewUrl, String programType, boolean isErotic) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(genres, "genres");
        Intrinsics.checkNotNullParameter(countries, "countries");
        Intrinsics.checkNotNullParameter(directors, "directors");
        Intrinsics.checkNotNullParameter(writers, "writers");
        this.programId = id;
        this.genres = genres;
        this.countries = countries;
        this.productionYear = productionYear;
        this.actors = actors;
        this.directors = directors;
        this.writers = writers;
        this.previewUrl = previewUrl;
        this.programType = programType;
        this.isErotic = isErotic;
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProgramInfoItem)) {
            return false;
        }
        ProgramInfoItem programInfoItem = (ProgramInfoItem) obj;
        // Compares field by field in constructor order; actors uses its own equals while every
        // other field goes through areEqual.
        return Intrinsics.areEqual(this.programId, programInfoItem.programId) && Intrinsics.areEqual(this.genres, programInfoItem.genres) && Intrinsics.areEqual(this.countries, programInfoItem.countries) && Intrinsics.areEqual(this.productionYear, programInfoItem.productionYear) && this.actors.equals(programInfoItem.actors) && Intrinsics.areEqual(this.directors, programInfoItem.directors) && Intrinsics.areEqual(this.writers, programInfoItem.writers) && Intrinsics.areEqual(this.previewUrl, programInfoItem.previewUrl) && Intrinsics.areEqual(this.programType, programInfoItem.programType) && this.isErotic == programInfoItem.isErotic;
    }

    /**
     * Identity for Identifiable is the program id alone, while equals compares every field.
     */
    @Override
    public String getId() {
        return this.programId;
    }

    public int hashCode() {
        // Accumulates with multiplier 31: each step multiplies the running value by 31 and adds
        // the next field's hash, and an absent optional field adds 0.
        int m = (((this.programId.hashCode() * 31) + this.genres.hashCode()) * 31 + this.countries.hashCode()) * 31;
        Integer productionYear = this.productionYear;
        int hashCode = (m + (productionYear == null ? 0 : productionYear.hashCode())) * 31;
        int m2 = ((((this.actors.hashCode() + hashCode) * 31) + this.directors.hashCode()) * 31 + this.writers.hashCode()) * 31;
        String previewUrl = this.previewUrl;
        int hashCode2 = (m2 + (previewUrl == null ? 0 : previewUrl.hashCode())) * 31;
        String programType = this.programType;
        // The final term adds 1231 for true and 1237 for false, the same values Boolean.hashCode
        // uses.
        return ((hashCode2 + (programType != null ? programType.hashCode() : 0)) * 31) + (this.isErotic ? 1231 : 1237);
    }

    public String toString() {
        String id = this.programId;
        List genres = this.genres;
        List countries = this.countries;
        Integer productionYear = this.productionYear;
        Object actors = this.actors;
        List directors = this.directors;
        List writers = this.writers;
        String previewUrl = this.previewUrl;
        String programType = this.programType;
        boolean isErotic = this.isErotic;
        StringBuilder sb = new StringBuilder("ProgramInfoItem(id=");
        sb.append(id);
        sb.append(", genres=");
        sb.append(genres);
        sb.append(", countries=");
        sb.append(countries);
        sb.append(", productionYear=");
        sb.append(productionYear);
        sb.append(", actors=");
        sb.append(actors);
        sb.append(", directors=");
        sb.append(directors);
        sb.append(", writers=");
        sb.append(writers).append(", previewUrl=").append(previewUrl).append(", programType=");
        sb.append(programType);
        sb.append(", isErotic=");
        sb.append(isErotic);
        sb.append(")");
        return sb.toString();
    }

    /**
     * The layout is: the id string, then the genre and country string lists, the year as a
     * presence flag plus value, the actor count followed by each PersonItem, directors, writers,
     * preview URL, type, and finally the flag as 1 or 0.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.programId);
        parcel.writeStringList(this.genres);
        parcel.writeStringList(this.countries);
        Integer productionYear = this.productionYear;
        // An absent year is written as a lone 0; a year of 2010 is written as 1 followed by 2010,
        // so the reader checks the flag before reading a value.
        if (productionYear == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(productionYear.intValue());
        }
        // The size goes first so the reader knows how many PersonItem records follow; an empty
        // list writes only 0.
        List actors = (List) this.actors;
        parcel.writeInt(actors.size());
        Iterator it = actors.iterator();
        while (it.hasNext()) {
            ((PersonItem) it.next()).writeToParcel(parcel, flags);
        }
        parcel.writeStringList(this.directors);
        parcel.writeStringList(this.writers);
        parcel.writeString(this.previewUrl);
        parcel.writeString(this.programType);
        // The boolean is stored as an int, 1 for true and 0 for false.
        parcel.writeInt(this.isErotic ? 1 : 0);
    }
}
