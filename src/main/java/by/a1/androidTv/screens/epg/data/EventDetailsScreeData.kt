/*
 * Carries an optional event id across a Parcel, writing it as one string that the creator reads
 * back in the same order.
 */
package by.a1.androidTv.screens.epg.data

import android.os.Parcel
import android.os.Parcelable

data class EventDetailsScreeData(val eventId: String? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(eventId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The creator rebuilds the object from that single string, so a null id comes back as null.
     */
    companion object CREATOR : Parcelable.Creator<EventDetailsScreeData> {
        override fun createFromParcel(parcel: Parcel): EventDetailsScreeData {
            return EventDetailsScreeData(parcel.readString())
        }

        override fun newArray(size: Int): Array<EventDetailsScreeData?> {
            return arrayOfNulls(size)
        }
    }
}
