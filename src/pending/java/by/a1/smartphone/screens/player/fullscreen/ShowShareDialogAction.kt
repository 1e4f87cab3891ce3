package by.a1.smartphone.screens.player.fullscreen

/**
 * Provides share dialog trigger
 */
fun FullScreenPlayerViewModel.showShareDialogAction(): (String) -> Unit = { shareText ->
    showShareDialog(shareText)
}
