package by.a1.common.content.banners.items

import android.os.Parcel
import android.os.Parcelable

/**
 * В класс помещаются данные, необходимые для настройки таймера.
 *
 * @property title заголовок баннера.
 * @property eventStartDate дата начала события.
 * @property bannerId id баннера с таймером.
 */
data class BannerTimer(
    val title: String,
    val eventStartDate: String,
    val bannerId: String
) : Parcelable {
    /**
     * Reads must follow the write order in writeToParcel. The non-null assertions throw on a null
     * string, which writeToParcel never writes for these non-null fields.
     */
    constructor(parcel: Parcel) : this(
        title = parcel.readString()!!,
        eventStartDate = parcel.readString()!!,
        bannerId = parcel.readString()!!
    )

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeString(eventStartDate)
        writeString(bannerId)
    }

    companion object CREATOR : Parcelable.Creator<BannerTimer> {
        override fun createFromParcel(parcel: Parcel): BannerTimer = BannerTimer(parcel)
        override fun newArray(size: Int): Array<BannerTimer?> = arrayOfNulls(size)
    }
}
