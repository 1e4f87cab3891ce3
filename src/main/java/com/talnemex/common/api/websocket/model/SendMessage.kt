/*
 * Gson model of an outgoing websocket message. Unlike ReceiveMessage, its content is a plain
 * string, submitClicked sits at top level, and type and profile id may be null.
 */
package com.talnemex.common.api.websocket.model

import com.google.gson.annotations.SerializedName

data class SendMessage(
    @SerializedName("type")
    val type: String?,
    @SerializedName("deviceSender")
    val deviceSender: Device,
    @SerializedName("idAccount")
    val idAccount: String,
    @SerializedName("idProfile")
    val idProfile: String?,
    @SerializedName("content")
    val content: String,
    @SerializedName("submitClicked")
    val submitClicked: Int

)
