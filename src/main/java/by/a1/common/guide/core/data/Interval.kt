/*
 * Parcelable time span with inclusive containment checks, a strict overlap check and a midpoint.
 */
package by.a1.common.guide.core.data

import android.os.Parcelable
import java.util.Date
import kotlinx.parcelize.Parcelize

@Parcelize
data class Interval(
    val start: Date,
    val end: Date,
) : Parcelable {

    constructor(start: Long, end: Long) : this(Date(start), Date(end))

    fun containsTime(time: Date): Boolean {
        return time <= end && time >= start
    }

    fun containsMillis(millis: Long): Boolean {
        return millis >= start.time && millis <= end.time
    }

    /**
     * Uses strict comparisons, so spans that only touch at an endpoint do not overlap, unlike with
     * intersects.
     */
    fun overlaps(start: Date, end: Date): Boolean {
        return this.start < end && this.end > start
    }

    fun intersects(other: Interval): Boolean {
        return containsTime(other.start)
                || containsTime(other.end)
                || other.containsTime(this.start)
                || other.containsTime(this.end)
    }

    fun middle(): Date {
        // Averages the millisecond values: 1000 and 3000 give 2000.
        return Date((start.time + end.time) / 2)
    }
}
