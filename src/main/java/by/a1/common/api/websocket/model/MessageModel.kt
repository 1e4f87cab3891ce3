/*
 * Gson-mapped websocket message holding a type string, the sending Device and an account id;
 * idProfile defaults to empty.
 */
package by.a1.common.api.websocket.model

import com.google.gson.annotations.SerializedName

data class MessageModel(
    @SerializedName("type")
    val type: String,
    @SerializedName("deviceSender")
    val deviceSender: Device,
    @SerializedName("idAccount")
    val idAccount: String,
    @SerializedName("idProfile")
    val idProfile: String = ""
)
