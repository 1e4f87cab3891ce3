/*
 * Enumerates five content types used by the websocket model, named as they stand.
 */
package com.talnemex.common.api.websocket.model

enum class ContentType {
    MESSAGE,
    DEVICES,
    EXCHANGE,
    CONTENT,
    MANAGMENT
}
