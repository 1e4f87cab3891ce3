/*
 * Wraps a list of Parcelable items so it can cross a Parcel: writeToParcel writes the count and
 * then each item, and CREATOR reads the count back and rebuilds the list in the same order.
 * Equality and hash code follow the wrapped list.
 */
package com.talnemex.common.cache

import android.os.Parcel
import android.os.Parcelable

class ParcelableList<TItem : Parcelable>(val items: List<TItem>) : Parcelable {

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is ParcelableList<*> -> false
        items != other.items -> false
        else -> true
    }

    override fun hashCode() = items.hashCode()

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count must come first, because createFromParcel reads it to know how many items
        // follow.
        dest.writeInt(items.size)
        items.forEach {
            dest.writeParcelable(it, flags)
        }
    }

    override fun toString() = "ParcelableList(items=$items)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableList<*>> =
            object : Parcelable.Creator<ParcelableList<*>> {
                @Suppress("UNCHECKED_CAST")
                override fun createFromParcel(source: Parcel): ParcelableList<*> =
                    ParcelableList(
                        List(source.readInt()) {
                            // Item classes are resolved through ParcelableList's own class loader.
                            source.readParcelable<Parcelable>(ParcelableList::class.java.classLoader)
                        } as List<Parcelable>
                    )

                override fun newArray(size: Int): Array<ParcelableList<*>?> =
                    arrayOfNulls(size)
            }
    }
}
