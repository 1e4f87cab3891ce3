/*
 * Groups an optional list of program events under a required day and makes the group Parcelable.
 * The day is written as a Serializable and the list is written behind a presence marker.
 */
package by.a1.common.cleanarchitecture.domain.model.content.events;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.content.events.items.Day;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class EventsByDay implements Parcelable {
    public static final Parcelable.Creator<EventsByDay> CREATOR = new Parcelable.Creator<EventsByDay>() {
        @Override
        public EventsByDay createFromParcel(Parcel parcel) {
            Day day = (Day) parcel.readSerializable();
            if (parcel.readInt() == 0) {
                return new EventsByDay(day, null);
            }
            int size = parcel.readInt();
            List<ProgramEventItem> events = new ArrayList<>(size);
            for (int index = 0; index < size; index++) {
                events.add(ProgramEventItem.CREATOR.createFromParcel(parcel));
            }
            return new EventsByDay(day, events);
        }

        @Override
        public EventsByDay[] newArray(int size) {
            return new EventsByDay[size];
        }
    };
    public final Day day;
    /**
     * May be null, which equals, hashCode and writeToParcel each handle as its own case; when
     * present, its elements must be ProgramEventItem for writeToParcel's cast.
     */
    public final List events;

    public EventsByDay(Day day, List events) {
        Intrinsics.checkNotNullParameter(day, "day");
        this.day = day;
        this.events = events;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EventsByDay)) {
            return false;
        }
        EventsByDay eventsByDay = (EventsByDay) obj;
        if (!Intrinsics.areEqual(this.day, eventsByDay.day)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.events, eventsByDay.events)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The day is non-null because of the constructor check, so it is hashed directly; with a
        // null list the result is just day.hashCode() * 31.
        int hashCode = this.day.hashCode() * 31;
        List events = this.events;
        return hashCode + (events == null ? 0 : events.hashCode());
    }

    @Override
    public final String toString() {
        return "EventsByDay(day=" + this.day + ", events=" + this.events + ")";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeSerializable(this.day);
        List events = this.events;
        // The layout is 0 for a null list, or 1, the size and then each item; an empty list
        // therefore writes 1 followed by 0, which stays distinct from null.
        if (events == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        parcel.writeInt(events.size());
        for (ProgramEventItem programEventItem : (List<ProgramEventItem>) events) {
            programEventItem.writeToParcel(parcel, flags);
        }
    }
}
