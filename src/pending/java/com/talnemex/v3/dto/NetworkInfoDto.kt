/*
 * Reads the region uid and the IPTV support flag from JSON; either may be absent.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class NetworkInfoDto(
    @SerializedName("region_uid")
    val regionUid: String?,
    @SerializedName("iptv_supported")
    val isIptvSupported: Boolean?
)
