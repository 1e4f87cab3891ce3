/*
 * Parcelable, Compose-stable pairing of a day with its event list, where the list may be null.
 */
package by.a1.common.content.events.items

import androidx.compose.runtime.Immutable
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Immutable
@Parcelize
data class EventsByDay(
    val day: Day,
    val events: List<ProgramEventItem>?
) : Parcelable {

    companion object {
        val isNotLoaded: Nothing? = null
    }
}
