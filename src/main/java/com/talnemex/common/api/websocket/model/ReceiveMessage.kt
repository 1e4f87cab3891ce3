/*
 * Gson model of an incoming websocket message passed from a sender device to a receiver device,
 * with nested content.
 */
package com.talnemex.common.api.websocket.model

import com.google.gson.annotations.SerializedName

data class ReceiveMessage(
    @SerializedName("type")
    var type: String?,
    @SerializedName("deviceSender")
    var deviceSender: Device,
    @SerializedName("deviceReceive")
    var deviceReceiver: Device,
    @SerializedName("idAccount")
    var idAccount: String,
    @SerializedName("content")
    var content: Content
) {
    /**
     * Inside this class the content property uses this nested Content, not the Content interface.
     * Its message is untyped.
     */
    data class Content(
        @SerializedName("type")
        var type: String,
        @SerializedName("message")
        var message: Any?,
        @SerializedName("submitClicked")
        var submitClicked: Int
    )
}
