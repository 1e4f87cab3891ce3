/*
 * Defines the closed set of commands that ScreenSharingHelper delivers on its action flow, so a
 * receiver can handle every case with an exhaustive when. The device-list case carries the
 * websocket ContentMessage, and the object cases carry no data.
 */
package by.a1.common.features.screensharing

import androidx.annotation.StringRes
import androidx.compose.runtime.Stable
import by.a1.common.api.websocket.model.ContentMessage

sealed class ScreenSharingAction {

    @Stable
    data class ShowAvailableDevices(val contentMessage: ContentMessage) : ScreenSharingAction()

    /**
     * Holds the message data shared by the two subtypes below. Each subtype overrides all three
     * fields, so data-class equality and copy include them. The subtype alone tells an alert from
     * a notification.
     */
    sealed class ShowMessage(
        @StringRes
        open val messageId: Int = -1,
        open val message: String = "",
        open val isError: Boolean = false,
    ) : ScreenSharingAction() {

        @Stable
        data class Alert(
            @StringRes
            override val messageId: Int = -1,
            override val message: String = "",
            override val isError: Boolean = false,
        ) : ShowMessage(
            messageId = messageId,
            message = message,
            isError = isError,
        )

        @Stable
        data class Notification(
            @StringRes
            override val messageId: Int = -1,
            override val message: String = "",
            override val isError: Boolean = false,
        ) : ShowMessage(
            messageId = messageId,
            message = message,
            isError = isError,
        )
    }

    @Stable
    data object ToolbarIconClick : ScreenSharingAction()

    @Stable
    data object CloseAvailableDevices : ScreenSharingAction()

    @Stable
    data object ClosePlayer : ScreenSharingAction()
}
