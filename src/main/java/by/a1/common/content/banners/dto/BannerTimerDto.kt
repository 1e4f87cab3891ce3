/*
 * Holds a banner countdown's title, event start date and banner id, all kept as raw strings, and
 * writes them to a Parcel in that same order for the secondary constructor to read back.
 */
package by.a1.common.content.banners.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BannerTimerDto(
    @SerializedName("title") val title: String,
    @SerializedName("event_start_date") val eventStartDate: String,
    @SerializedName("banner_id") val bannerId: String,
) : Parcelable {
    /**
     * Each field is non-null, so a null string in the parcel makes the !! throw instead of
     * building a timer.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(eventStartDate)
        parcel.writeString(bannerId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BannerTimerDto> {
        override fun createFromParcel(parcel: Parcel): BannerTimerDto {
            return BannerTimerDto(parcel)
        }

        override fun newArray(size: Int): Array<BannerTimerDto?> {
            return arrayOfNulls(size)
        }
    }

}
