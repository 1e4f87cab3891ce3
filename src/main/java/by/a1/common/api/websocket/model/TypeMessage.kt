/*
 * Enumerates two message kinds: JOIN and EXCHANGE.
 */
package by.a1.common.api.websocket.model

enum class TypeMessage {
    JOIN, EXCHANGE
}
