/*
 * Describes a banner's video by id, name, type and an optional video file, mapped by Gson and made
 * Parcelable. writeToParcel and the secondary constructor share one layout: three strings, then an
 * int flag, with the file's own fields following only when the flag is non-zero.
 */
package by.a1.common.content.banners.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BannerVideoDto(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("type") val type: String,
    @SerializedName("video_file") val videoFile: VideoFileDto?,
) : Parcelable {
    /**
     * Reading a null string throws at !!; the file is rebuilt through VideoFileDto's creator.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt().takeIf { it != 0 }?.let { VideoFileDto.CREATOR.createFromParcel(parcel) },
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(type)
        videoFile
            ?.also { parcel.writeInt(1) }
            ?.writeToParcel(parcel, flags)
            ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BannerVideoDto> {
        override fun createFromParcel(parcel: Parcel): BannerVideoDto {
            return BannerVideoDto(parcel)
        }

        override fun newArray(size: Int): Array<BannerVideoDto?> {
            return arrayOfNulls(size)
        }
    }

}
