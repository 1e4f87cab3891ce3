/*
 * Lists three story launch kinds, each with a string key, and lets a value travel in a Parcel.
 */
package by.a1.common.stories

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.kotlin.extensions.enums.WithKey

enum class StoryType(override val key: String) : WithKey, Parcelable {
    FIRST_LAUNCH("first_launch"),
    APP_UPDATE("app_update"),
    REGULAR_LAUNCH("regular_launch");

    override fun describeContents() = 0

    /**
     * Writes the constant's name, not its key; createFromParcel reads it back with valueOf, which
     * throws IllegalArgumentException for an unknown name.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoryType> = Creator()
    }

    class Creator : Parcelable.Creator<StoryType> {
        override fun createFromParcel(parcel: Parcel): StoryType {
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<StoryType?> = arrayOfNulls(size)
    }

}
