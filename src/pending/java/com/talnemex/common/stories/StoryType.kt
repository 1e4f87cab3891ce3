package com.talnemex.common.stories

import android.os.Parcel
import android.os.Parcelable
import keys.HasKey

/**
 * A type of story.
 */
enum class StoryType(override val key: String) : HasKey, Parcelable {
    /** An app running first time on the device */
    FIRST_LAUNCH("first_launch"),

    /** An updated app */
    APP_UPDATE("app_update"),

    /** An app opened on a next launch - regular app launch */
    REGULAR_LAUNCH("regular_launch");

    class ParcelCreator : Parcelable.Creator<StoryType> {
        override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)

        override fun newArray(size: Int): Array<StoryType?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The constant name is written, not key; valueOf throws IllegalArgumentException for an
        // unknown name, so renaming a constant breaks reading such parcels.
        out.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoryType> = ParcelCreator()
    }
}
