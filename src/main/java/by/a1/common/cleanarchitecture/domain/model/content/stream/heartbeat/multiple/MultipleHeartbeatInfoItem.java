/*
 * Describes one named heartbeat: a required name, an interval in milliseconds and an optional
 * MultipleHeartbeatActions holding the per-event URLs, as a Parcelable value. writeToParcel writes
 * name, interval and then the actions behind a presence int; CREATOR reads the same three parts in
 * the same order and only parses an actions block when that int is non-zero. equals and hashCode
 * both treat a null actions as an ordinary value, so two items without actions compare equal when
 * name and interval match.
 */
package by.a1.common.cleanarchitecture.domain.model.content.stream.heartbeat.multiple;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class MultipleHeartbeatInfoItem implements Parcelable {
    public static final Parcelable.Creator<MultipleHeartbeatInfoItem> CREATOR =
            new Parcelable.Creator<MultipleHeartbeatInfoItem>() {

                @Override
                public MultipleHeartbeatInfoItem createFromParcel(Parcel parcel) {
                    String name = parcel.readString();
                    long intervalMs = parcel.readLong();
                    // Any non-zero int means actions follow; they are parsed in place with
                    // MultipleHeartbeatActions.CREATOR directly, so the nested type is fixed by
                    // this code rather than recorded in the stream.
                    MultipleHeartbeatActions actions = parcel.readInt() == 0
                            ? null
                            : MultipleHeartbeatActions.CREATOR.createFromParcel(parcel);
                    return new MultipleHeartbeatInfoItem(name, intervalMs, actions);
                }

                @Override
                public MultipleHeartbeatInfoItem[] newArray(int size) {
                    return new MultipleHeartbeatInfoItem[size];
                }
            };

    public final String name;
    public final long intervalMs;
    public final MultipleHeartbeatActions actions;

    public MultipleHeartbeatInfoItem(String name, long intervalMs, MultipleHeartbeatActions actions) {
        // Only the name is checked; actions may be null, which the hash, equality and parcel code
        // all handle.
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.intervalMs = intervalMs;
        this.actions = actions;
    }

    public final MultipleHeartbeatActions getActions() {
        return actions;
    }

    public final long getIntervalMs() {
        return intervalMs;
    }

    public final String getName() {
        return name;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MultipleHeartbeatInfoItem)) {
            return false;
        }
        MultipleHeartbeatInfoItem item = (MultipleHeartbeatInfoItem) other;
        if (!Intrinsics.areEqual(name, item.name)) {
            return false;
        }
        if (intervalMs != item.intervalMs) {
            return false;
        }
        if (!Intrinsics.areEqual(actions, item.actions)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = name.hashCode() * 31;
        long intervalMs = this.intervalMs;
        MultipleHeartbeatActions actions = this.actions;
        // With name hash h, an interval of 5000 and no actions, the result is (h * 31 + 5000) * 31
        // + 0; a null actions contributes 0 instead of calling hashCode on it.
        return (result + (int) (intervalMs ^ intervalMs >>> 32)) * 31 + (actions == null ? 0 : actions.hashCode());
    }

    @Override
    public final String toString() {
        return "MultipleHeartbeatInfoItem(name=" + name + ", intervalMs=" + intervalMs + ", actions=" + actions + ")";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(name);
        parcel.writeLong(intervalMs);
        MultipleHeartbeatActions actions = this.actions;
        // A leading 0 marks missing actions, 1 marks actions that follow
        if (actions == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        // The nested actions go into the same parcel right after the marker, reusing this call's
        // flags.
        actions.writeToParcel(parcel, flags);
    }
}
