/*
 * Gson model of a websocket message naming its type, sending device, account and profile.
 */
package com.talnemex.common.api.websocket.model

import com.google.gson.annotations.SerializedName

data class MessageModel(
    @SerializedName("type")
    val type: String,
    @SerializedName("deviceSender")
    val deviceSender: Device,
    @SerializedName("idAccount")
    val idAccount: String,
    @SerializedName("idProfile")
    val idProfile: String
)
