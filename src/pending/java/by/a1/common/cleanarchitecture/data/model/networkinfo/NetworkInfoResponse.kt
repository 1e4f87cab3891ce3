/*
 * Holds network details: region, IP address, IPTV and multicast support flags, and timezone.
 */
package by.a1.common.cleanarchitecture.data.model.networkinfo

import unnamed.hn7

/**
 * Flags and timezone default to null; the strings default to empty.
 */
data class NetworkInfoResponse(
    @hn7("region_uid") val regionUid: String? = "",
    @hn7("iptv_supported") val isIptvSupported: Boolean? = null,
    @hn7("multicast_for_iptv_supported") val multicastForIptvSupported: Boolean? = null,
    @hn7("ip") val ipAddress: String? = "",
    @hn7("timezone") val timezone: Int? = null
)
