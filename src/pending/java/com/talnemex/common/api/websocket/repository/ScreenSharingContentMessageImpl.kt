/*
 * Toothpick-injectable holder of one mutable ContentMessage, starting from a default-constructed
 * instance.
 */
package com.talnemex.common.api.websocket.repository

import com.talnemex.common.api.websocket.model.ContentMessage
import toothpick.InjectConstructor

@InjectConstructor
class ScreenSharingContentMessageImpl : ScreenSharingContentMessage {
    var contentMessage: ContentMessage = ContentMessage()
}
