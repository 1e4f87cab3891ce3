/*
 * Makes the one-constant login-check target enum parcelable by writing its constant name and
 * restoring it through a name lookup.
 */
package com.talnemex.smartphone.screens.auth.logincheck

import android.os.Parcel
import android.os.Parcelable

enum class LoginCheckTarget : Parcelable {
    TARGET_RESET_PASSWORD;

    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginCheckTarget> =
            object : Parcelable.Creator<LoginCheckTarget> {
                // Mirrors writeToParcel; a null read fails the non-null assertion, and an unknown
                // name makes valueOf throw.
                override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)
                override fun newArray(size: Int) = arrayOfNulls<LoginCheckTarget>(size)
            }
    }
}
