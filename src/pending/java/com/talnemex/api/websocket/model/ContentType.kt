/*
 * Lists the five categories a websocket message can belong to.
 */
package com.talnemex.api.websocket.model

enum class ContentType {
    MESSAGE,
    DEVICES,
    EXCHANGE,
    CONTENT,
    MANAGMENT
}
