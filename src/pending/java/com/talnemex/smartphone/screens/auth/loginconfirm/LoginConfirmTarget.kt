/*
 * Lists the two flows the confirmation screen serves and makes them `Parcelable` by writing the
 * constant's name as a string.
 */
package com.talnemex.smartphone.screens.auth.loginconfirm

import android.os.Parcel
import android.os.Parcelable

enum class LoginConfirmTarget : Parcelable {
    TARGET_SIGN_UP, TARGET_RESET_PASSWORD;

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LoginConfirmTarget> {
            // Reading back uses `valueOf`, so renaming a constant breaks parcels written with the
            // old name, and a null string throws at `!!`.
            override fun createFromParcel(parcel: Parcel): LoginConfirmTarget =
                valueOf(parcel.readString()!!)

            override fun newArray(size: Int): Array<out LoginConfirmTarget?> = arrayOfNulls(size)
        }
    }
}
