/*
 * Holds a popup's texts, optional image and list of actions, and round-trips them through a
 * Parcel. The three strings go first, then the image (a raw value) and the action list, each behind a 0/1
 * presence marker; Creator reads them in the same order. Unlike Survey's options, actions are
 * written with writeParcelable, so each entry records its concrete subtype and is rebuilt by that
 * subtype's CREATOR.
 */
package by.a1.common.cleanarchitecture.data.model.api.popup

import android.os.Parcel
import android.os.Parcelable
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import java.util.ArrayList
import com.google.gson.annotations.SerializedName

data class PopupResponse(
    @SerializedName("title") val title: String? = "",
    @SerializedName("second_title") val secondTitle: String? = null,
    @SerializedName("body") val body: String? = "",
    @SerializedName("image") val image: ImageResponse? = null,
    @SerializedName("actions") val actions: List<PopupActionResponse>? = null,
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(title)
            writeString(secondTitle)
            writeString(body)
            // 0 marks a null value, 1 a present one
            if (image == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The image is written as a raw value, read back after the marker by readValue.
                writeValue(image)
            }
            if (actions == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The size goes before the items so the reader knows how many readParcelable calls
                // to make.
                writeInt(actions.size)
                for (action in actions) {
                    writeParcelable(action, flags)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PopupResponse> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): PopupResponse {
            val title = parcel.readString()
            val secondTitle = parcel.readString()
            val body = parcel.readString()
            val image = if (parcel.readInt() == 0) null else parcel.readValue(ImageResponse::class.java.classLoader) as ImageResponse
            var actions: ArrayList<PopupActionResponse?>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                actions = ArrayList(size)
                for (index in 0 until size) {
                    // Action classes are resolved with this class's class loader. readParcelable
                    // may return null, hence the nullable element type.
                    actions.add(parcel.readParcelable(PopupResponse::class.java.classLoader))
                }
            }
            // The unchecked cast only changes the list's declared type; it does not check the
            // elements for null.
            return PopupResponse(title, secondTitle, body, image, actions as List<PopupActionResponse>?)
        }

        override fun newArray(size: Int): Array<PopupResponse?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PopupResponse> = Creator()
    }
}
