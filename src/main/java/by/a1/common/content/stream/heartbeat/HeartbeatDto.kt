/*
 * Gson-mapped heartbeat settings: a nullable URL and an interval in seconds.
 */
package by.a1.common.content.stream.heartbeat

import com.google.gson.annotations.SerializedName

data class HeartbeatDto(
    @SerializedName("url") val url: String?,
    @SerializedName("interval") val intervalSec: Int,
)
