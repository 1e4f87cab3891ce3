/*
 * Holds a closed time range between two dates and answers containment and overlap questions,
 * counting both ends as inside. It is Parcelable: both dates are written to a Parcel and read back
 * in the same order.
 */
package com.talnemex.tv.guide.core.data

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

/**
 * Interval class, contains start and end time
 */
data class Interval(
    val start: Date,
    val end: Date
) : Parcelable {

    constructor(start: Long, end: Long) : this(Date(start), Date(end))

    /**
     * Touching ranges count as intersecting: [10,20] and [20,30] share 20. The reverse checks
     * catch a range lying wholly inside this one.
     */
    fun isIntersectWith(other: Interval): Boolean {
        return containsTime(other.start) || containsTime(other.end) ||
                other.containsTime(start) || other.containsTime(end)
    }

    fun containsTime(time: Date): Boolean {
        return time <= end && time >= start
    }

    fun containsTime(time: Long): Boolean {
        return time <= end.time && time >= start.time
    }

    /**
     * Integer division truncates, so 10 and 21 give 15.
     */
    fun midTime() = Date((start.time + end.time) / 2)

    override fun describeContents() = 0

    /**
     * Start must be written before end, because createFromParcel reads them in that order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(start)
        dest.writeSerializable(end)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Interval> = Creator()
    }

    class Creator : Parcelable.Creator<Interval> {
        override fun createFromParcel(parcel: Parcel) =
            Interval(parcel.readSerializable() as Date, parcel.readSerializable() as Date)

        override fun newArray(size: Int) = arrayOfNulls<Interval>(size)
    }
}
