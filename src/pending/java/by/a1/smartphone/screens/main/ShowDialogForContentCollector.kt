/*
 * Handles each show-dialog request; a newer request cancels the unfinished handling of the
 * previous one.
 */
package by.a1.smartphone.screens.main

import kotlinx.coroutines.flow.collectLatest

internal suspend fun MainActivity.collectShowDialogForContent() {
    mainViewModel.showDialogForContent.collectLatest(::handleShowDialogForContent)
}
