/*
 * Gson model of a heartbeat reply, holding a URL and an interval in seconds.
 */
package by.a1.common.cleanarchitecture.data.model.content.stream.heartbeat

import com.google.gson.annotations.SerializedName

data class HeartbeatResponse(
    @SerializedName("url")
    val url: String? = "",
    @SerializedName("interval")
    val intervalSec: Int? = null
)
