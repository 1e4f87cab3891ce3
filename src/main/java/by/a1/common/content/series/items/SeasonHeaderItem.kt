/*
 * Holds a season's id, slug and number, written to a Parcel as two strings and then an int, which
 * CREATOR reads back in that same order.
 */
package by.a1.common.content.series.items

import android.os.Parcel
import android.os.Parcelable

data class SeasonHeaderItem(
    val id: String,
    val slug: String,
    val number: Int,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(slug)
        dest.writeInt(number)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SeasonHeaderItem> = object : Parcelable.Creator<SeasonHeaderItem> {
            // If the id or slug read from the parcel is null, requireNotNull throws
            // IllegalArgumentException and no item is built.
            override fun createFromParcel(parcel: Parcel): SeasonHeaderItem {
                return SeasonHeaderItem(
                    id = requireNotNull(parcel.readString()),
                    slug = requireNotNull(parcel.readString()),
                    number = parcel.readInt(),
                )
            }

            override fun newArray(size: Int): Array<SeasonHeaderItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
