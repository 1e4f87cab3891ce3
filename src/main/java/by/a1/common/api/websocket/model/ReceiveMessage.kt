/*
 * Gson-mapped websocket message passed from a sender Device to a receiver Device within one
 * account, carrying a nested Content payload.
 */
package by.a1.common.api.websocket.model

import com.google.gson.annotations.SerializedName

/**
 * The Kotlin property deviceReceiver maps to the JSON key deviceReceive.
 */
data class ReceiveMessage(
    @SerializedName("type")
    val type: String?,
    @SerializedName("deviceSender")
    val deviceSender: Device,
    @SerializedName("deviceReceive")
    val deviceReceiver: Device,
    @SerializedName("idAccount")
    val idAccount: String,
    @SerializedName("content")
    val content: Content
){
    /**
     * Content has no SerializedName annotations, so its JSON keys are the field names; message is
     * untyped.
     */
    data class Content(
        val type: String,
        val message: Any?
    )
}
