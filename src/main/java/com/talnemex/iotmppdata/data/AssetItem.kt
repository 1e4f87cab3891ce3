/*
 * Describes a serializable asset whose JSON "name" field maps to id, alongside its kind and URL.
 */
package com.talnemex.iotmppdata.data

import com.talnemex.iotmppdata.serialName
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AssetItem(
    @SerialName("name") val id: String,
    val kind: Type,
    val url: String
) {
    @Serializable
    enum class Type {
        @SerialName("icon")
        ICON;

        val key: String get() = serialName(this)
    }
}
