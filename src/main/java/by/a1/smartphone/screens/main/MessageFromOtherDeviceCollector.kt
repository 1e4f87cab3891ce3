/*
 * Shows a dialog for each message from another device; a newer message cancels the unfinished
 * handling of the previous one.
 */
package by.a1.smartphone.screens.main

import kotlinx.coroutines.flow.collectLatest

internal suspend fun MainActivity.collectMessageFromOtherDevice() {
    mainViewModel.messageFromOtherDevice.collectLatest(::showDialogOpenContent)
}
