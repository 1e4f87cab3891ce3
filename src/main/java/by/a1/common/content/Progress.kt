/*
 * Models progress either as a date interval or as a fixed percentage; both forms are parcelable.
 */
package by.a1.common.content

import android.os.Parcelable
import by.a1.common.guide.core.data.Interval
import kotlinx.parcelize.Parcelize
import java.util.Date

sealed class Progress : Parcelable {
    /**
     * Defaults to false, so Dynamic progress never reports zero; only Static overrides it.
     */
    open val isZero: Boolean = false

    @Parcelize
    data class Dynamic(val interval: Interval): Progress() {
        constructor(start: Date, end: Date) : this(Interval(start, end))
    }

    @Parcelize
    data class Static(val progressPercent: Float): Progress() {
        override val isZero: Boolean get() { return progressPercent == 0f }
    }
}
