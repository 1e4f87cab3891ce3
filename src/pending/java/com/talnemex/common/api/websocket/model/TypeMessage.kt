/*
 * Enumerates two message types, JOIN and EXCHANGE, for the websocket model.
 */
package com.talnemex.common.api.websocket.model

enum class TypeMessage {
    JOIN,
    EXCHANGE
}
