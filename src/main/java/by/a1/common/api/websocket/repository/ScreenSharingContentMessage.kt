/*
 * Defines a holder for one mutable content message that can be read and replaced.
 */
package by.a1.common.api.websocket.repository

import by.a1.common.api.websocket.model.ContentMessage

interface ScreenSharingContentMessage {
    var contentMessage: ContentMessage
}
