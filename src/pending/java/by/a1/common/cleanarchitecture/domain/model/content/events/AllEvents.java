/*
 * Holds a list of program events and makes it Parcelable, with equality, hashing and text form all
 * taken straight from that list.
 */
package by.a1.common.cleanarchitecture.domain.model.content.events;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import unnamed.EventParcelCreators;

public final class AllEvents implements Parcelable {
    public static final Parcelable.Creator<AllEvents> CREATOR = new EventParcelCreators(4);
    /**
     * Must be non-null and hold only ProgramEventItem elements, because equals, hashCode and
     * writeToParcel use it directly and writeToParcel casts each element.
     */
    public final ArrayList items;

    public AllEvents(ArrayList items) {
        this.items = items;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if ((obj instanceof AllEvents) && this.items.equals(((AllEvents) obj).items)) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.items.hashCode();
    }

    @Override
    public final String toString() {
        return "AllEvents(items=" + this.items + ")";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        ArrayList arrayList = this.items;
        // The size goes first with no null marker, so a reader takes this count and then that many
        // items in order; an empty list writes just 0.
        parcel.writeInt(arrayList.size());
        for (ProgramEventItem programEventItem : (ArrayList<ProgramEventItem>) arrayList) {
            programEventItem.writeToParcel(parcel, i);
        }
    }
}
