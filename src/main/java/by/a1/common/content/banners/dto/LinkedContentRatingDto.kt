/*
 * Stores three optional scores and moves them through a Parcel by writing an int flag before each,
 * 1 then the float when present, 0 alone when null, so null and 0.0 stay distinct; the constructor
 * reads them back in the same order.
 */
package by.a1.common.content.banners.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LinkedContentRatingDto(
    @SerializedName("imdb") val imdb: Float?,
    @SerializedName("kinopoisk") val kinopoisk: Float?,
    @SerializedName("users") val users: Float?,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readFloat() },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readFloat() },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readFloat() },
    )

    /**
     * For imdb 7.5, kinopoisk null and users 8.0 this writes 1, 7.5, 0, 1, 8.0; the elvis fires
     * only on null, since also returns the float.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        imdb
            ?.also { parcel.writeInt(1) }
            ?.also { parcel.writeFloat(it) }
            ?: parcel.writeInt(0)
        kinopoisk
            ?.also { parcel.writeInt(1) }
            ?.also { parcel.writeFloat(it) }
            ?: parcel.writeInt(0)
        users
            ?.also { parcel.writeInt(1) }
            ?.also { parcel.writeFloat(it) }
            ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LinkedContentRatingDto> {
        override fun createFromParcel(parcel: Parcel): LinkedContentRatingDto {
            return LinkedContentRatingDto(parcel)
        }

        override fun newArray(size: Int): Array<LinkedContentRatingDto?> {
            return arrayOfNulls(size)
        }
    }

}
