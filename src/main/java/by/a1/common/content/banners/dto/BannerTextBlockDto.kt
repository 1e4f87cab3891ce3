/*
 * Carries the text shown over a banner, parsed by Gson and passed between Android components as a
 * Parcelable. The secondary constructor reads in the order writeToParcel writes: three strings, an
 * int flag with the rating after it when non-zero, then info.
 */
package by.a1.common.content.banners.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BannerTextBlockDto(
    @SerializedName("title") val title: String?,
    @SerializedName("subtitle") val subtitle: String?,
    @SerializedName("button_text") val buttonText: String?,
    val ratings: LinkedContentRatingDto?,
    @SerializedName("other_data") val info: String?,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { LinkedContentRatingDto.createFromParcel(parcel) },
        parcel.readString(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(buttonText)
        // The elvis runs only for a null rating, because writeToParcel returns Unit, not null; a
        // present rating is written as 1 followed by its own fields.
        ratings
            ?.also { parcel.writeInt(1) }
            ?.writeToParcel(parcel, flags)
            ?: parcel.writeInt(0)
        parcel.writeString(info)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BannerTextBlockDto> {
        override fun createFromParcel(parcel: Parcel): BannerTextBlockDto {
            return BannerTextBlockDto(parcel)
        }

        override fun newArray(size: Int): Array<BannerTextBlockDto?> {
            return arrayOfNulls(size)
        }
    }
}
