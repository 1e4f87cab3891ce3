/*
 * Closed set of screen-sharing interaction events sent through
 * ScreenSharingHelper.interactionFlow. SharedContent pairs a target Device with the ContentMessage
 * to share.
 */
package com.talnemex.common.features.screensharing

import com.talnemex.common.api.websocket.model.ContentMessage
import com.talnemex.common.api.websocket.model.Device

sealed class ScreenSharingInteraction {
    object ToolbarIconClick : ScreenSharingInteraction()
    data class ShowAvailableDevices(var contentMessage: ContentMessage) : ScreenSharingInteraction()

    data class SharedContent(
        var device: Device,
        var contentMessage: ContentMessage
    ) : ScreenSharingInteraction()

    object CloseAvailableDevices : ScreenSharingInteraction()

}
