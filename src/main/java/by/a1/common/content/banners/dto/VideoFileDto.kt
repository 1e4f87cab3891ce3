package by.a1.common.content.banners.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * DTO-класс, в котором хранятся данные о "видеофайле" в формате URL.
 *
 * @property externalPlayerUrl `URL` для воспроизведения контента во внешнем плеере.
 * @property allowedDrms Допустимые DRM-системы.
 * @property allowedPlatforms Допустимые платформы.
 * @property allowedProtocols Допустимые протоколы.
 */
data class VideoFileDto(
    @SerializedName("external_player_url")
    val externalPlayerUrl: String?,
    @SerializedName("allowed_drms")
    val allowedDrms: List<String>?,
    @SerializedName("allowed_platforms")
    val allowedPlatforms: List<String>?,
    @SerializedName("allowed_protocols")
    val allowedProtocols: List<String>?,
) : Parcelable {

    /**
     * Fields are read in exactly the order writeToParcel writes them, so reordering either side
     * shifts every later value. A list written as null comes back as null, not as an empty list.
     */
    constructor(parcel: Parcel) : this(
        externalPlayerUrl = parcel.readString(),
        allowedDrms = parcel.createStringArrayList(),
        allowedPlatforms = parcel.createStringArrayList(),
        allowedProtocols = parcel.createStringArrayList(),
    )

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(externalPlayerUrl)
        writeStringList(allowedDrms)
        writeStringList(allowedPlatforms)
        writeStringList(allowedProtocols)
    }

    /**
     * The companion is named CREATOR so that it compiles to the static CREATOR field the platform
     * looks up when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<VideoFileDto> {
        override fun createFromParcel(parcel: Parcel): VideoFileDto = VideoFileDto(parcel)
        override fun newArray(size: Int): Array<VideoFileDto?> = arrayOfNulls(size)
    }
}
