/*
 * Bundles six URL strings, one for each playback event named by the fields (start, heartbeat,
 * pause, resume, rewind, stop), into an immutable Parcelable value. The constructor takes all six
 * as non-null and stores them unchanged. writeToParcel emits the six strings in a fixed order and
 * CREATOR reads six strings back by position, with no tags or counts, so the two sequences must
 * stay aligned. equals compares all six fields one by one and hashCode mixes all six in the same
 * field order.
 */
package by.a1.common.cleanarchitecture.domain.model.content.stream.heartbeat.multiple;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class MultipleHeartbeatActions implements Parcelable {
    public static final Parcelable.Creator<MultipleHeartbeatActions> CREATOR =
            new Parcelable.Creator<MultipleHeartbeatActions>() {

                @Override
                public MultipleHeartbeatActions createFromParcel(Parcel parcel) {
                    // Java evaluates arguments left to right, so the six readString calls fill
                    // onStartUrl, onHeartbeatUrl, onPauseUrl, onResumeUrl, onRewindUrl and
                    // onStopUrl in that order, matching writeToParcel.
                    return new MultipleHeartbeatActions(
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString());
                }

                @Override
                public MultipleHeartbeatActions[] newArray(int size) {
                    return new MultipleHeartbeatActions[size];
                }
            };

    public final String onStartUrl;
    public final String onHeartbeatUrl;
    public final String onPauseUrl;
    public final String onResumeUrl;
    public final String onRewindUrl;
    public final String onStopUrl;

    public MultipleHeartbeatActions(String onStartUrl, String onHeartbeatUrl, String onPauseUrl, String onResumeUrl,
            String onRewindUrl, String onStopUrl) {
        // Each URL is handed to checkNotNullParameter under its own name before any field is
        // assigned.
        Intrinsics.checkNotNullParameter(onStartUrl, "onStartUrl");
        Intrinsics.checkNotNullParameter(onHeartbeatUrl, "onHeartbeatUrl");
        Intrinsics.checkNotNullParameter(onPauseUrl, "onPauseUrl");
        Intrinsics.checkNotNullParameter(onResumeUrl, "onResumeUrl");
        Intrinsics.checkNotNullParameter(onRewindUrl, "onRewindUrl");
        Intrinsics.checkNotNullParameter(onStopUrl, "onStopUrl");
        this.onStartUrl = onStartUrl;
        this.onHeartbeatUrl = onHeartbeatUrl;
        this.onPauseUrl = onPauseUrl;
        this.onResumeUrl = onResumeUrl;
        this.onRewindUrl = onRewindUrl;
        this.onStopUrl = onStopUrl;
    }

    public final String getOnHeartbeatUrl() {
        return onHeartbeatUrl;
    }

    public final String getOnPauseUrl() {
        return onPauseUrl;
    }

    public final String getOnResumeUrl() {
        return onResumeUrl;
    }

    public final String getOnRewindUrl() {
        return onRewindUrl;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public final String getOnStartUrl() {
        return onStartUrl;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MultipleHeartbeatActions)) {
            return false;
        }
        MultipleHeartbeatActions actions = (MultipleHeartbeatActions) other;
        if (!Intrinsics.areEqual(onStartUrl, actions.onStartUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(onHeartbeatUrl, actions.onHeartbeatUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(onPauseUrl, actions.onPauseUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(onResumeUrl, actions.onResumeUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(onRewindUrl, actions.onRewindUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(onStopUrl, actions.onStopUrl)) {
            return false;
        }
        // Reached only when all six pairs passed Intrinsics.areEqual; the first differing URL
        // returns false without looking at the rest.
        return true;
    }

    public final String getOnStopUrl() {
        return onStopUrl;
    }

    @Override
    public final int hashCode() {
        // Starts from onStartUrl's hash times 31, and each step brings in the next URL and
        // multiplies by 31, in the order heartbeat, pause, resume, rewind.
        int result = ((((onStartUrl.hashCode() * 31 + onHeartbeatUrl.hashCode()) * 31 + onPauseUrl.hashCode()) * 31
                + onResumeUrl.hashCode()) * 31 + onRewindUrl.hashCode()) * 31;
        // onStopUrl comes last and is added without a further multiplication, the same closing
        // step the other items use for their last field.
        return onStopUrl.hashCode() + result;
    }

    @Override
    public final String toString() {
        return "MultipleHeartbeatActions(onStartUrl=" + onStartUrl + ", onHeartbeatUrl=" + onHeartbeatUrl
                + ", onPauseUrl=" + onPauseUrl + ", onResumeUrl=" + onResumeUrl + ", onRewindUrl=" + onRewindUrl
                + ", onStopUrl=" + onStopUrl + ")";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        // The write order start, heartbeat, pause, resume, rewind, stop is the order
        // createFromParcel reads; reordering only one side would hand URLs to the wrong events.
        parcel.writeString(onStartUrl);
        parcel.writeString(onHeartbeatUrl);
        parcel.writeString(onPauseUrl);
        parcel.writeString(onResumeUrl);
        parcel.writeString(onRewindUrl);
        parcel.writeString(onStopUrl);
    }
}
