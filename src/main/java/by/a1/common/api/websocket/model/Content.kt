/*
 * A serializable contract for content payloads, whose type holds a content type key string.
 */
package by.a1.common.api.websocket.model

import java.io.Serializable

interface Content : Serializable {
    val id: String
    val title: String
    val poster: String
    val type: String
}
