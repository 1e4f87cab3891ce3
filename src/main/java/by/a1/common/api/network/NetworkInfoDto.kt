/*
 * Holds the network info response as mapped by Gson through the SerializedName keys. Every field
 * is nullable, so a key missing from the JSON leaves that field null. fromDto copies each field
 * unchanged into NetworkInfo.
 */
package by.a1.common.api.network

import com.google.gson.annotations.SerializedName

class NetworkInfoDto(
    @SerializedName("region_uid")
    val regionUid: String?,
    @SerializedName("iptv_supported")
    val isIptvSupported: Boolean?,
    @SerializedName("multicast_for_iptv_supported")
    val multicastForIptvSupported: Boolean?,
    @SerializedName("ip")
    val ipAddress: String?,
    @SerializedName("timezone")
    val timezone: Int?,
) {

    companion object {
        /**
         * Null values pass through as they are, and no defaults are filled in.
         */
        fun fromDto(networkInfo: NetworkInfoDto): NetworkInfo = NetworkInfo(
            regionUid = networkInfo.regionUid,
            isIptvSupported = networkInfo.isIptvSupported,
            multicastForIptvSupported = networkInfo.multicastForIptvSupported,
            ipAddress = networkInfo.ipAddress,
            timezone = networkInfo.timezone,
        )
    }
}
