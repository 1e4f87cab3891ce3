/*
 * Immutable holder of network details, where every field may be null.
 */
package by.a1.common.api.network

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class NetworkInfo(
    val regionUid: String?,
    val isIptvSupported: Boolean?,
    val multicastForIptvSupported: Boolean?,
    val ipAddress: String?,
    val timezone: Int?
) : Parcelable
