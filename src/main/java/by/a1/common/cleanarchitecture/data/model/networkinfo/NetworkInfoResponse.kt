/*
 * Holds network details: region, IP address, IPTV and multicast support flags, and timezone.
 */
package by.a1.common.cleanarchitecture.data.model.networkinfo

import com.google.gson.annotations.SerializedName

/**
 * Flags and timezone default to null; the strings default to empty.
 */
data class NetworkInfoResponse(
    @SerializedName("region_uid") val regionUid: String? = "",
    @SerializedName("iptv_supported") val isIptvSupported: Boolean? = null,
    @SerializedName("multicast_for_iptv_supported") val multicastForIptvSupported: Boolean? = null,
    @SerializedName("ip") val ipAddress: String? = "",
    @SerializedName("timezone") val timezone: Int? = null
)
