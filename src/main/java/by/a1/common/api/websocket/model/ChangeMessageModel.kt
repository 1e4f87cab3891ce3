package by.a1.common.api.websocket.model

import com.google.gson.annotations.SerializedName

/**
 * Body of a device change message: the new state, name or profile id as its one value.
 */
data class ChangeMessageModel(
    @SerializedName("value")
    val key: String
)
