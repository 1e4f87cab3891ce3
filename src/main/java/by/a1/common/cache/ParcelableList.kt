package by.a1.common.cache

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Wraps a list of parcelable items so the whole list can be parcelled.
 */
@Parcelize
data class ParcelableList<TItem : Parcelable>(val items: List<TItem>) : Parcelable
