/*
 * A two-value enum, separate from by.a1.common.content.ContentType, which the message models use.
 */
package by.a1.common.api.websocket.model

enum class ContentType {
    MESSAGE, DEVICES
}
