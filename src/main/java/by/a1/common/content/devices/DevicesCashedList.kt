/*
 * Wraps the loaded device list in a diff-list item with a fixed default id and makes it Parcelable
 * by hand. writeToParcel writes the id, then the item count, then each device as a Serializable.
 * The private constructor reads them back in that same order, so the two must change together.
 */
package by.a1.common.content.devices

import android.os.Parcel
import android.os.Parcelable

import by.a1.common.users.dtos.UserDeviceData

import com.talnemex.difflist.WithId

data class DevicesCashedList (
    override val id: String = "DEVICES_LIST",
    val items: List<UserDeviceData>
) : WithId, Parcelable {
    private constructor(parcel: Parcel) : this(
        id = parcel.readString()!!,
        items = mutableListOf<UserDeviceData>().also { list ->
            val count = parcel.readInt()
            for (i in 0 until count) {
                list.add(parcel.readSerializable() as UserDeviceData)
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(items.size)
        items.forEach {
            parcel.writeSerializable(it)
        }
    }

    override fun describeContents() = 0

    /**
     * Named CREATOR because Android's Parcelable mechanism looks the creator up by that name.
     */
    companion object CREATOR : Parcelable.Creator<DevicesCashedList> {
        override fun createFromParcel(parcel: Parcel) = DevicesCashedList(parcel)
        override fun newArray(size: Int) = arrayOfNulls<DevicesCashedList>(size)
    }
}
