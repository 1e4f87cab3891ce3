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
    public ProgramInfoItem(String str, List list, List list2, Integer num, List list3, List list4, List list5, String str2, String str3, boolean z) {
        Intrinsics.checkNotNullParameter(str, "id");
        Intrinsics.checkNotNullParameter(list, "genres");
        Intrinsics.checkNotNullParameter(list2, "countries");
        Intrinsics.checkNotNullParameter(list4, "directors");
        Intrinsics.checkNotNullParameter(list5, "writers");
        this.programId = str;
        this.genres = list;
        this.countries = list2;
        this.productionYear = num;
        this.actors = list3;
        this.directors = list4;
        this.writers = list5;
        this.previewUrl = str2;
        this.programType = str3;
        this.isErotic = z;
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
        Integer num = this.productionYear;
        int hashCode = (m + (num == null ? 0 : num.hashCode())) * 31;
        int m2 = ((((this.actors.hashCode() + hashCode) * 31) + this.directors.hashCode()) * 31 + this.writers.hashCode()) * 31;
        String str = this.previewUrl;
        int hashCode2 = (m2 + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.programType;
        // The final term adds 1231 for true and 1237 for false, the same values Boolean.hashCode
        // uses.
        return ((hashCode2 + (str2 != null ? str2.hashCode() : 0)) * 31) + (this.isErotic ? 1231 : 1237);
    }

    public String toString() {
        String str = this.programId;
        List list = this.genres;
        List list2 = this.countries;
        Integer num = this.productionYear;
        Object list3 = this.actors;
        List list4 = this.directors;
        List list5 = this.writers;
        String str2 = this.previewUrl;
        String str3 = this.programType;
        boolean z = this.isErotic;
        StringBuilder sb = new StringBuilder("ProgramInfoItem(id=");
        sb.append(str);
        sb.append(", genres=");
        sb.append(list);
        sb.append(", countries=");
        sb.append(list2);
        sb.append(", productionYear=");
        sb.append(num);
        sb.append(", actors=");
        sb.append(list3);
        sb.append(", directors=");
        sb.append(list4);
        sb.append(", writers=");
        sb.append(list5).append(", previewUrl=").append(str2).append(", programType=");
        sb.append(str3);
        sb.append(", isErotic=");
        sb.append(z);
        sb.append(")");
        return sb.toString();
    }

    /**
     * The layout is: the id string, then the genre and country string lists, the year as a
     * presence flag plus value, the actor count followed by each PersonItem, directors, writers,
     * preview URL, type, and finally the flag as 1 or 0.
     */
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.programId);
        parcel.writeStringList(this.genres);
        parcel.writeStringList(this.countries);
        Integer num = this.productionYear;
        // An absent year is written as a lone 0; a year of 2010 is written as 1 followed by 2010,
        // so the reader checks the flag before reading a value.
        if (num == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(num.intValue());
        }
        // The size goes first so the reader knows how many PersonItem records follow; an empty
        // list writes only 0.
        List list = (List) this.actors;
        parcel.writeInt(list.size());
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ((PersonItem) it.next()).writeToParcel(parcel, i);
        }
        parcel.writeStringList(this.directors);
        parcel.writeStringList(this.writers);
        parcel.writeString(this.previewUrl);
        parcel.writeString(this.programType);
        // The boolean is stored as an int, 1 for true and 0 for false.
        parcel.writeInt(this.isErotic ? 1 : 0);
    }
}
