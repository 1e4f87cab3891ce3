/*
 * Names two message kinds, JOIN and EXCHANGE, with no behaviour.
 */
package com.talnemex.api.websocket.model

enum class TypeMessage {
    JOIN,
    EXCHANGE
}
