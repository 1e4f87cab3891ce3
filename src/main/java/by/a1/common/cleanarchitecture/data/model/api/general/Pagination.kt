/*
 * Holds paging numbers (limit, offset, count and total) and carries them across a Parcel as four
 * ints in a fixed order. writeToParcel and Creator.createFromParcel must keep that same order.
 */
package by.a1.common.cleanarchitecture.data.model.api.general

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import com.google.gson.annotations.SerializedName

data class Pagination(
    @SerializedName(LIMIT) val limit: Int = 0,
    @SerializedName(OFFSET) val offset: Int = 0,
    @SerializedName(COUNT) val count: Int = 0,
    @SerializedName(TOTAL) val total: Int = 0,
) : Serializable, Parcelable {
    /**
     * Adds count to offset, so offset 20 with count 10 gives 30. The result is not compared
     * against total.
     */
    fun lastItemIndex(): Int {
        return offset + count
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // The order limit, offset, count, total must match the positional constructor
            // arguments in createFromParcel; swapping two writes silently swaps the values.
            writeInt(limit)
            writeInt(offset)
            writeInt(count)
            writeInt(total)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Pagination> {
        override fun createFromParcel(parcel: Parcel): Pagination {
            return Pagination(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<Pagination?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        private const val LIMIT = "limit"
        private const val OFFSET = "offset"
        private const val COUNT = "count"
        private const val TOTAL = "total"

        /**
         * JvmField exposes CREATOR as a static field, which Parcelable lookup finds by name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Pagination> = Creator()
    }
}
