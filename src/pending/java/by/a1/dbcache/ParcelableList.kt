/*
 * Wraps a list of Parcelable items so it can travel in a Parcel as one value: writeToParcel stores
 * the count and then each item, and Creator reads them back in that same order.
 */
package by.a1.dbcache

import android.os.Parcel
import android.os.Parcelable

@Suppress("UNCHECKED_CAST")
data class ParcelableList<TItem : Parcelable>(
    val items: List<TItem>
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(items.size)
        items.forEach { item -> dest.writeParcelable(item, flags) }
    }

    class Creator : Parcelable.Creator<ParcelableList<*>> {
        override fun createFromParcel(parcel: Parcel): ParcelableList<*> {
            val size = parcel.readInt()
            val items = ArrayList<Parcelable?>(size)
            for (i in 0 until size) {
                // Items are resolved with this class's class loader, so their classes must be
                // loadable by it.
                items += parcel.readParcelable<Parcelable>(ParcelableList::class.java.classLoader)
            }
            return ParcelableList(items as List<Parcelable>)
        }

        override fun newArray(size: Int) = arrayOfNulls<ParcelableList<*>>(size)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableList<*>> = Creator()
    }
}
