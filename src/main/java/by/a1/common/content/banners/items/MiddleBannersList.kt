/*
 * Groups middle banner items into one content row and parcels the id, then the item count, then
 * each item through MiddleBannerItem's own writer. createFromParcel reads that count and calls
 * MiddleBannerItem.CREATOR once per item, so the items come back in order. An empty list writes
 * only a zero count.
 */
package by.a1.common.content.banners.items

import android.os.Parcel
import android.os.Parcelable
import by.a1.common.content.base.ContentRow
import com.talnemex.difflist.WithId

data class MiddleBannersList(
    override val id: String = MIDDLE_BANNERS_ID,
    override val items: List<MiddleBannerItem>
) : WithId, ContentRow, Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(items.size)
        for (item in items) {
            item.writeToParcel(dest, flags)
        }
    }

    companion object {
        /**
         * Every list built without an explicit id gets this same id.
         */
        const val MIDDLE_BANNERS_ID = "BANNERS_MIDDLE_DEFAULT_ID"

        @JvmField
        val CREATOR: Parcelable.Creator<MiddleBannersList> =
            object : Parcelable.Creator<MiddleBannersList> {
                override fun createFromParcel(parcel: Parcel): MiddleBannersList {
                    return MiddleBannersList(
                        requireNotNull(parcel.readString()),
                        MutableList(parcel.readInt()) { MiddleBannerItem.CREATOR.createFromParcel(parcel) }
                    )
                }

                override fun newArray(size: Int) = arrayOfNulls<MiddleBannersList?>(size)
            }
    }
}
