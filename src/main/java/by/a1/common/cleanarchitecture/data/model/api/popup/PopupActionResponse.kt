/*
 * Models popup actions as a sealed hierarchy of Confirm, Deeplink and Survey that share a title,
 * with each subtype parcelling its own fields. Confirm and Deeplink write two strings each; Survey
 * also writes its nested options. Every subtype has its own CREATOR, so a reader must know the
 * concrete class, which PopupResponse gets from writeParcelable.
 */
package by.a1.common.cleanarchitecture.data.model.api.popup

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList
import com.google.gson.annotations.SerializedName

sealed class PopupActionResponse : Parcelable {
    /**
     * Every subtype overrides title, so callers can read an action's label without branching on
     * its kind.
     */
    abstract val title: String?

    data class Confirm(
        @SerializedName("title")
        override val title: String? = "",
        @SerializedName("id")
        val id: String? = "",
    ) : PopupActionResponse() {
        // Writes title then id, the same order in which the Creator passes them to the
        // constructor.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeString(title)
                writeString(id)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        class Creator : Parcelable.Creator<Confirm> {
            /**
             * Passes the values positionally, so the first string read becomes title and the
             * second becomes id.
             */
            override fun createFromParcel(parcel: Parcel): Confirm {
                return Confirm(
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Confirm?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Confirm> = Creator()
        }
    }

    data class Deeplink(
        @SerializedName("title")
        override val title: String? = "",
        @SerializedName("url")
        val url: String? = "",
    ) : PopupActionResponse() {
        /**
         * Writes title then url, the same order Creator reads them back.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeString(title)
                writeString(url)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        class Creator : Parcelable.Creator<Deeplink> {
            override fun createFromParcel(parcel: Parcel): Deeplink {
                return Deeplink(
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Deeplink?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Deeplink> = Creator()
        }
    }

    data class Survey(
        @SerializedName("title")
        override val title: String? = "",
        @SerializedName("id")
        val id: String? = "",
        @SerializedName("options")
        val options: List<PopupActionOptionResponse>? = null,
    ) : PopupActionResponse() {
        /**
         * Options are written after title and id, so the Creator reads both strings before the
         * list marker.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeString(title)
                writeString(id)
                // 0 marks a null list, 1 a present one followed by its size and items
                if (options == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(options.size)
                    for (option in options) {
                        // Each option is written inline without a class name, so the reader must
                        // call PopupActionOptionResponse.CREATOR directly rather than
                        // readParcelable.
                        option.writeToParcel(this, flags)
                    }
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        class Creator : Parcelable.Creator<Survey> {
            override fun createFromParcel(parcel: Parcel): Survey {
                val title = parcel.readString()
                val id = parcel.readString()
                var options: ArrayList<PopupActionOptionResponse>? = null
                // Any nonzero marker means a list follows. With options [a, b], the parcel holds
                // 1, then 2, then the two strings of a and the two strings of b.
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    // A recorded size of 0 gives an empty list rather than null, so an empty list
                    // and a missing list stay distinct.
                    options = ArrayList(size)
                    for (index in 0 until size) {
                        options.add(PopupActionOptionResponse.CREATOR.createFromParcel(parcel))
                    }
                }
                return Survey(title, id, options)
            }

            override fun newArray(size: Int): Array<Survey?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Survey> = Creator()
        }
    }
}
