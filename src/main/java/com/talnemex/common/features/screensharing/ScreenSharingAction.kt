/*
 * Closed set of screen-sharing actions. ShowAvailableDevices carries a ContentMessage, and
 * ShowMessage carries a message id, text and error flag, all held as mutable var properties.
 */
package com.talnemex.common.features.screensharing

import com.talnemex.common.api.websocket.model.ContentMessage

sealed class ScreenSharingAction {
    object ToolbarIconClick : ScreenSharingAction()
    data class ShowAvailableDevices(var contentMessage: ContentMessage) : ScreenSharingAction()

    object CloseAvailableDevices : ScreenSharingAction()

    data class ShowMessage(
        var messageId: Int,
        var message: String,
        var isError: Boolean
    ) : ScreenSharingAction()

    object ClosePlayer: ScreenSharingAction()

}
