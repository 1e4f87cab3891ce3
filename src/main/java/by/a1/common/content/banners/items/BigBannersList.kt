/*
 * Holds a row of big banners with an id. It writes the row to a Parcel as the id, the item count
 * and then each BigBannerItem in order, and it rebuilds the row the same way. When no id is given,
 * the id defaults to a fixed string.
 */
package by.a1.common.content.banners.items

import android.os.Parcel
import android.os.Parcelable

import by.a1.common.content.base.ContentRow

import com.talnemex.difflist.WithId

data class BigBannersList(
    override val id: String = "BANNERS_BIG_DEFAULT_ID",
    override val items: List<BigBannerItem>,
) : WithId, ContentRow, Parcelable {

    /**
     * Reads the count and then exactly that many items through BigBannerItem.CREATOR, so a count
     * of 0 gives an empty list.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        mutableListOf<BigBannerItem>().apply {
            repeat(parcel.readInt()) {
                add(BigBannerItem.CREATOR.createFromParcel(parcel))
            }
        }
    )

    /**
     * The count must come before the items, because the constructor uses it to know how many items
     * to read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(items.size)
        items.forEach { it.writeToParcel(parcel, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BigBannersList> =
            object : Parcelable.Creator<BigBannersList> {
                override fun createFromParcel(parcel: Parcel): BigBannersList {
                    return BigBannersList(parcel)
                }

                override fun newArray(size: Int): Array<BigBannersList?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
