/*
 * Enumerates the PIN operations and makes them Parcelable by writing the constant's name and
 * restoring it with valueOf. No other state is written, so describeContents reports no special
 * contents.
 */
package by.a1.common.security.pin

import android.os.Parcel
import android.os.Parcelable

enum class PinTarget : Parcelable {
    TARGET_CREATE,
    TARGET_UPDATE,
    TARGET_VALIDATE,
    TARGET_DELETE;

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PinTarget> = object : Parcelable.Creator<PinTarget> {
            // Throws if the string is null (because of !!) or matches no constant name.
            override fun createFromParcel(parcel: Parcel): PinTarget =
                PinTarget.valueOf(parcel.readString()!!)

            override fun newArray(size: Int): Array<PinTarget?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }
}
