/*
 * Passes each message from another device into the view model's messageFromOtherDevice stream with
 * a non-suspending tryEmit.
 */
package by.a1.smartphone.screens.main

import by.a1.common.api.websocket.model.ContentMessageFromDevice

internal suspend fun MainViewModel.observeStateReceiverScreenSharingCollector(
    device: ContentMessageFromDevice,
) {
    messageFromOtherDevice.tryEmit(device)
}
