/*
 * Parcelable holder for a block product's url, name and description, so it can be passed in a
 * Bundle or Intent.
 */
package by.a1.common.content.pages.dtos

import android.os.Parcel
import android.os.Parcelable

data class BlockProduct(
    val url: String?,
    val name: String?,
    val description: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<BlockProduct> {
        /**
         * Reads the three strings in the same order writeToParcel writes them, so reordering
         * either side swaps fields.
         */
        override fun createFromParcel(parcel: Parcel): BlockProduct = BlockProduct(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
        )

        override fun newArray(size: Int): Array<BlockProduct?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(url)
            writeString(name)
            writeString(description)
        }
    }
}
