/*
 * Pairs the previous and next radio items around a current one; either may be null, and getters
 * expose both. Equality, hashing and parcelling all handle the two slots in the order previous
 * then next. Each slot is parcelled as a 0/1 flag followed, when present, by the nested
 * RadioItem's own data.
 */
package by.a1.common.cleanarchitecture.domain.model.content.radio;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ContentParcelCreator;

public final class RadioRelatedItem implements Parcelable {
    public final RadioItem next;
    public final RadioItem previous;
    public static final Parcelable.Creator<RadioRelatedItem> CREATOR = new ContentParcelCreator(7);

    /**
     * The first argument is the previous item and the second is the next.
     */
    public RadioRelatedItem(RadioItem radioItem, RadioItem radioItem2) {
        this.previous = radioItem;
        this.next = radioItem2;
    }

    public final RadioItem getNext() {
        return this.next;
    }

    public final RadioItem getPrevious() {
        return this.previous;
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RadioRelatedItem)) {
            return false;
        }
        RadioRelatedItem radioRelatedItem = (RadioRelatedItem) obj;
        return Intrinsics.areEqual(this.previous, radioRelatedItem.previous) && Intrinsics.areEqual(this.next, radioRelatedItem.next);
    }

    public int hashCode() {
        RadioItem radioItem = this.previous;
        // When both are null the hash is 0; when only next is present the hash equals next's hash.
        int hashCode = (radioItem == null ? 0 : radioItem.hashCode()) * 31;
        RadioItem radioItem2 = this.next;
        return hashCode + (radioItem2 != null ? radioItem2.hashCode() : 0);
    }

    public String toString() {
        return "RadioRelatedItem(previous=" + this.previous + ", next=" + this.next + ")";
    }

    /**
     * Both slots null writes 0, 0; only next present writes 0, then 1 followed by the next item's
     * fields.
     */
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        RadioItem radioItem = this.previous;
        if (radioItem == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            radioItem.writeToParcel(parcel, i);
        }
        RadioItem radioItem2 = this.next;
        if (radioItem2 == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            radioItem2.writeToParcel(parcel, i);
        }
    }
}
