/*
 * Carries one nullable account code that can pass between Android components as either a
 * Serializable or a Parcelable.
 */
package by.a1.common.player.analytics

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class AnalyticsClientConfig(
    val npawAccountCode: String?
) : Serializable, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(npawAccountCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnalyticsClientConfig> {
        override fun createFromParcel(parcel: Parcel): AnalyticsClientConfig {
            // Reads back the single string that writeToParcel wrote, so a null written there comes
            // back as null.
            return AnalyticsClientConfig(parcel.readString())
        }

        override fun newArray(size: Int): Array<AnalyticsClientConfig?> {
            return arrayOfNulls(size)
        }
    }
}
