/*
 * Gson model of one named heartbeat, holding its period in seconds and the action URLs for each
 * event nested in MultipleHeartbeatActionsResponse.
 */
package by.a1.common.cleanarchitecture.data.model.content.stream.heartbeat.multiple

import com.google.gson.annotations.SerializedName

data class MultipleHeartbeatResponse(
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("period")
    val intervalSec: Long? = null,
    @SerializedName("actions")
    val actions: MultipleHeartbeatActionsResponse? = null
)
