/*
 * Parcelable wrapper around one nullable event id, with Parcelize generating the parcel code.
 */
package by.a1.androidTv.screens.eventinfo.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class EventDetailsScreeData(
    val eventId: String?
) : Parcelable
