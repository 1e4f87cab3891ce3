/*
 * Data class that wraps a single string field named value.
 */
package com.talnemex.common.api.websocket.model

import com.google.gson.annotations.SerializedName

data class ChangeMessageModel(
    @SerializedName("value")
    val value: String
)
