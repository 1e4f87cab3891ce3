/*
 * Carries the login in formatted and unformatted form, an optional password and the availability
 * result between screens by writing its fields to a Parcel and rebuilding them from it in the same
 * order.
 */
package com.talnemex.smartphone.screens.auth

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.api.auth.items.UserAvailabilityItem

data class AuthCredentials(
    val formattedLogin: String,
    val unformattedLogin: String,
    val password: String?,
    val userAvailability: UserAvailabilityItem
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must match the read order in createFromParcel; password may be null, and
     * the availability item goes through Java serialization.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(formattedLogin)
        out.writeString(unformattedLogin)
        out.writeString(password)
        out.writeSerializable(userAvailability)
    }

    class CredentialsCreator : Parcelable.Creator<AuthCredentials> {
        override fun createFromParcel(parcel: Parcel) = AuthCredentials(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readSerializable() as UserAvailabilityItem
        )

        override fun newArray(size: Int) = arrayOfNulls<AuthCredentials?>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AuthCredentials> = CredentialsCreator()
    }
}
