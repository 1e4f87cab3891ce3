/*
 * Lists the inputs sent on ScreenSharingHelper's interaction flow: opening or closing the device
 * list, a toolbar click, and shared content.
 */
package by.a1.common.features.screensharing

import androidx.compose.runtime.Stable
import by.a1.common.api.websocket.model.ContentMessage
import by.a1.common.api.websocket.model.Device

sealed class ScreenSharingInteraction {

    @Stable
    data class ShowAvailableDevices(val contentMessage: ContentMessage) : ScreenSharingInteraction()

    @Stable
    object CloseAvailableDevices : ScreenSharingInteraction()

    @Stable
    object ToolbarIconClick : ScreenSharingInteraction()

    /**
     * Carries both a Device and a ContentMessage in one interaction.
     */
    @Stable
    data class SharedContent(
        val device: Device,
        val contentMessage: ContentMessage,
    ) : ScreenSharingInteraction()
}
