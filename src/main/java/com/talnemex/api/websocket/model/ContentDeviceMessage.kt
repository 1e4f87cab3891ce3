/*
 * Websocket payload that carries a content string from one device to another within an account,
 * serialized with Gson under the shown keys.
 */
package com.talnemex.api.websocket.model

import by.a1.common.api.websocket.model.Device
import com.google.gson.annotations.SerializedName

/**
 * The sender and receiver use the Device type from the common websocket model package, not this
 * package's Device; idProfile is an empty string when a caller leaves it out.
 */
data class ContentDeviceMessage(
    @SerializedName("type")
    val type: String,
    @SerializedName("deviceSender")
    val deviceSender: Device,
    @SerializedName("deviceReceive")
    val deviceReceiver: Device,
    @SerializedName("idAccount")
    val idAccount: String,
    @SerializedName("idProfile")
    val idProfile: String = "",
    @SerializedName("content")
    val content: String

)
