/*
 * Gson-mapped device-to-device message whose content is a plain string rather than a nested
 * object.
 */
package by.a1.common.api.websocket.model

import com.google.gson.annotations.SerializedName

/**
 * deviceReceiver serializes as deviceReceive; idProfile is nullable but defaults to an empty
 * string.
 */
data class SendMessageToDevice(
    @SerializedName("type")
    val type: String?,
    @SerializedName("deviceSender")
    val deviceSender: Device,
    @SerializedName("deviceReceive")
    val deviceReceiver: Device,
    @SerializedName("idAccount")
    val idAccount: String,
    @SerializedName("idProfile")
    val idProfile: String? = "",
    @SerializedName("content")
    val content: String
)
