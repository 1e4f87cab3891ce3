package by.a1.smartphone.screens.player.fullscreen

/**
 * Provides home screen shortcut action
 */
fun FullScreenPlayerViewModel.addShortcutAction(): () -> Unit = {
    addShortcutToHomeScreen()
}
