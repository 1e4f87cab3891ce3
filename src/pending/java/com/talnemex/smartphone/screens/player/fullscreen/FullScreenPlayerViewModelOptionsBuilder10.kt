/*
 * A no-argument callback whose every invocation calls addShortcutToHomeScreen on the view model.
 */
package com.talnemex.smartphone.screens.player.fullscreen

internal class FullScreenPlayerViewModelOptionsBuilder10(
    private val viewModel: FullScreenPlayerViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.addShortcutToHomeScreen()
}
