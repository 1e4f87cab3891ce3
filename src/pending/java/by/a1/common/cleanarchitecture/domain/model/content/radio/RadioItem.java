/*
 * Describes one radio station as an immutable Parcelable value: id, name, optional description,
 * number, bitrate, image URL, live stream, genres and watch-availability parameters. Equality and
 * hashing use every field, and getters expose the id, name and image URL. writeToParcel writes the
 * strings and bitrate first, puts each nullable nested object behind a 0/1 flag, and writes the
 * genres as a count followed by the entries. Reading must follow the same order and flags.
 */
package by.a1.common.cleanarchitecture.domain.model.content.radio;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.cleanarchitecture.domain.model.content.accessability.watchavailability.WatchAvailabilityParams;
import by.a1.common.cleanarchitecture.domain.model.content.base.ContentItemWithName;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ContentParcelCreator;
import unnamed.DataClassSupport;
import unnamed.StringPairAppender;

public final class RadioItem implements Parcelable {
    public final Integer bitrate;
    public final String description;
    /**
     * Declared as Object but written out as a List of ContentItemWithName; equals, hashCode and
     * writeToParcel dereference it with no null check.
     */
    public final Object genres;
    public final String imageUrl;
    public final RadioLiveStream liveStream;
    public final String name;
    /**
     * Kept as a String, so ordering or arithmetic on it is not numeric.
     */
    public final String number;
    public final WatchAvailabilityParams itemWatchAvailabilityParams;
    public final String radioId;
    /**
     * The creator must read fields in the order writeToParcel writes them, including the presence
     * flags.
     */
    public static final Parcelable.Creator<RadioItem> CREATOR = new ContentParcelCreator(5);

    /**
     * Only id and name are null-checked; every other argument, genres included, is stored as
     * given.
     */
    public RadioItem(String str, String str2, String str3, String str4, Integer num, String str5, RadioLiveStream radioLiveStream, List list, WatchAvailabilityParams watchAvailabilityParams) {
        Intrinsics.checkNotNullParameter(str, "id");
        Intrinsics.checkNotNullParameter(str2, "name");
        this.radioId = str;
        this.name = str2;
        this.description = str3;
        this.number = str4;
        this.bitrate = num;
        this.imageUrl = str5;
        this.liveStream = radioLiveStream;
        this.genres = list;
        this.itemWatchAvailabilityParams = watchAvailabilityParams;
    }

    public final String getId() {
        return this.radioId;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final String getName() {
        return this.name;
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RadioItem)) {
            return false;
        }
        RadioItem radioItem = (RadioItem) obj;
        // Genres are compared with their own equals; every other field goes through areEqual, in
        // constructor order.
        return Intrinsics.areEqual(this.radioId, radioItem.radioId) && Intrinsics.areEqual(this.name, radioItem.name) && Intrinsics.areEqual(this.description, radioItem.description) && Intrinsics.areEqual(this.number, radioItem.number) && Intrinsics.areEqual(this.bitrate, radioItem.bitrate) && Intrinsics.areEqual(this.imageUrl, radioItem.imageUrl) && Intrinsics.areEqual(this.liveStream, radioItem.liveStream) && this.genres.equals(radioItem.genres) && Intrinsics.areEqual(this.itemWatchAvailabilityParams, radioItem.itemWatchAvailabilityParams);
    }

    public int hashCode() {
        // Starts from the id hash times 31 and folds in each later field with multiplier 31,
        // adding 0 for any absent nullable field.
        int f = DataClassSupport.combineString(this.radioId.hashCode() * 31, 31, this.name);
        String str = this.description;
        int hashCode = (f + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.number;
        int hashCode2 = (hashCode + (str2 == null ? 0 : str2.hashCode())) * 31;
        Integer num = this.bitrate;
        int hashCode3 = (hashCode2 + (num == null ? 0 : num.hashCode())) * 31;
        String str3 = this.imageUrl;
        int hashCode4 = (hashCode3 + (str3 == null ? 0 : str3.hashCode())) * 31;
        RadioLiveStream radioLiveStream = this.liveStream;
        // The genre hash is added after the live stream's contribution has been multiplied by 31,
        // which keeps the same field order as equals.
        int hashCode5 = (this.genres.hashCode() + ((hashCode4 + (radioLiveStream == null ? 0 : radioLiveStream.hashCode())) * 31)) * 31;
        WatchAvailabilityParams watchAvailabilityParams = this.itemWatchAvailabilityParams;
        // The last field is added without a further multiply.
        return hashCode5 + (watchAvailabilityParams != null ? watchAvailabilityParams.hashCode() : 0);
    }

    public String toString() {
        String str = this.radioId;
        String str2 = this.name;
        String str3 = this.description;
        String str4 = this.number;
        Integer num = this.bitrate;
        String str5 = this.imageUrl;
        RadioLiveStream radioLiveStream = this.liveStream;
        Object list = this.genres;
        WatchAvailabilityParams watchAvailabilityParams = this.itemWatchAvailabilityParams;
        StringBuilder o2 = DataClassSupport.startToString("RadioItem(id=", str, ", name=", str2, ", description=");
        StringPairAppender.append(o2, str3, ", number=", str4, ", bitrate=");
        o2.append(num);
        o2.append(", imageUrl=");
        o2.append(str5);
        o2.append(", liveStream=");
        o2.append(radioLiveStream);
        o2.append(", genres=");
        o2.append(list);
        o2.append(", itemWatchAvailabilityParams=");
        o2.append(watchAvailabilityParams);
        o2.append(")");
        return o2.toString();
    }

    /**
     * The layout is: id, name, description, number, flagged bitrate, image URL, flagged live
     * stream, genre count and entries, then flagged availability parameters.
     */
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.radioId);
        parcel.writeString(this.name);
        parcel.writeString(this.description);
        parcel.writeString(this.number);
        Integer num = this.bitrate;
        // A bitrate of 128 is written as 1 followed by 128; a null bitrate is written as a lone 0.
        if (num == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(num.intValue());
        }
        parcel.writeString(this.imageUrl);
        RadioLiveStream radioLiveStream = this.liveStream;
        // The flag tells the reader whether the live stream's own fields follow.
        if (radioLiveStream == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            radioLiveStream.writeToParcel(parcel, i);
        }
        List list = (List) this.genres;
        // The count precedes the entries so the reader knows how many to read; an empty list
        // writes just 0.
        parcel.writeInt(list.size());
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ((ContentItemWithName) it.next()).writeToParcel(parcel, i);
        }
        WatchAvailabilityParams watchAvailabilityParams = this.itemWatchAvailabilityParams;
        // A null availability writes only 0; otherwise a 1 is followed by the object's own parcel
        // data.
        if (watchAvailabilityParams == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            watchAvailabilityParams.writeToParcel(parcel, i);
        }
    }
}
