/*
 * Parcelable wrapper that lets a whole blackout list pass as one value.
 */
package by.a1.common.content.channels.blackouts

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BlackoutItems(val items: List<BlackoutItem>) : Parcelable
