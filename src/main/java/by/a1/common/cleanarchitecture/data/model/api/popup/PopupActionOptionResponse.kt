/*
 * Carries an option's nullable id and title and writes them to a Parcel as two strings, which
 * Creator reads back in the same order. Survey writes and reads its option list by calling these
 * methods directly.
 */
package by.a1.common.cleanarchitecture.data.model.api.popup

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PopupActionOptionResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("title") val title: String? = null,
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // writeString accepts null, so a missing id or title comes back as null after the
            // round trip.
            writeString(id)
            writeString(title)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PopupActionOptionResponse> {
        override fun createFromParcel(parcel: Parcel): PopupActionOptionResponse {
            // Arguments are positional: the first string read becomes id and the second becomes
            // title.
            return PopupActionOptionResponse(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PopupActionOptionResponse?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PopupActionOptionResponse> = Creator()
    }
}
