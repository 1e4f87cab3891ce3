/*
 * Gson payload for content sent between devices. deviceReceiver is written under the JSON key
 * "deviceReceive", and type and idProfile may be null.
 */
package com.talnemex.common.api.websocket.model

import com.google.gson.annotations.SerializedName

data class SendMessageToDevice(
    @SerializedName("type") var type: String?,
    @SerializedName("deviceSender") var deviceSender: Device,
    @SerializedName("deviceReceive") var deviceReceiver: Device,
    @SerializedName("idAccount") var idAccount: String,
    @SerializedName("idProfile") var idProfile: String?,
    @SerializedName("content") var content: String
)
