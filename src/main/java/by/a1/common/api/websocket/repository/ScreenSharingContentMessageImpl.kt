/*
 * Stores the content message in a field that starts as a default-constructed instance, so
 * Toothpick can construct it.
 */
package by.a1.common.api.websocket.repository

import by.a1.common.api.websocket.model.ContentMessage

import toothpick.InjectConstructor

@InjectConstructor
class ScreenSharingContentMessageImpl : ScreenSharingContentMessage {
    override var contentMessage: ContentMessage = ContentMessage()
}
