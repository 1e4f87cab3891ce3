/*
 * Forwards a content message from a device to the screen-sharing dialog state.
 */
package by.a1.androidTv.screens.main.viewmodels

import com.talnemex.common.api.websocket.model.ContentMessageFromDevice

internal suspend fun NewMainAndroidTvViewModel.onDeviceContentMessage(message: ContentMessageFromDevice) {
    screenSharingDialogState.onMessage(message)
}
