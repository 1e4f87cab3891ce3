/*
 * Pairs an image URL with its content type, stored under the name content_type.
 */
package com.talnemex.iotmppdata.data

import com.talnemex.iotmppdata.ISerializable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ImageItem(
        val url: String,
        @SerialName("content_type") val contentType: String
): ISerializable
