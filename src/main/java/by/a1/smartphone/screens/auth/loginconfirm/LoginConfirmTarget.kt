/*
 * Lists the targets a login confirmation can lead to, and parcels each value as its constant name.
 */
package by.a1.smartphone.screens.auth.loginconfirm

import android.os.Parcel
import android.os.Parcelable

enum class LoginConfirmTarget : Parcelable {
    TARGET_SIGN_UP, TARGET_RESET_PASSWORD;
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) { dest.writeString(name) }
    companion object CREATOR : Parcelable.Creator<LoginConfirmTarget> {
        /**
         * Restores the value by name with valueOf, so an unknown or null name throws.
         */
        override fun createFromParcel(p: Parcel): LoginConfirmTarget = LoginConfirmTarget.valueOf(p.readString()!!)
        override fun newArray(size: Int): Array<LoginConfirmTarget?> = arrayOfNulls(size)
    }
}
