/*
 * Holds an offset and page size for paged requests, and can travel as a Java Serializable or an
 * Android Parcel; by default it asks for the first 10 items.
 */
package com.talnemex.common.api

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class PaginationParams(val offset: Int = 0, val limit: Int = Companion.DEFAULT_LIMIT) :
    Serializable, Parcelable {

    companion object {
        const val DEFAULT_LIMIT: Int = 10

        @JvmField
        val CREATOR: Parcelable.Creator<PaginationParams> = object : Parcelable.Creator<PaginationParams> {
            override fun createFromParcel(parcel: Parcel): PaginationParams {
                // Reads the two ints in the same order writeToParcel writes them, offset then
                // limit; swapping either side would swap the fields.
                return PaginationParams(parcel.readInt(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<PaginationParams?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(offset)
        out.writeInt(limit)
    }
}
