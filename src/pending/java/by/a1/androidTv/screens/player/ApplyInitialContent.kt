/*
 * Hands the initial player content unchanged to the view model's setInitialContent.
 */
package by.a1.androidTv.screens.player

import by.a1.common.player.states.PlayerInitialContent

internal fun applyInitialContent(
    viewModel: PlayerViewModel,
    initialContent: PlayerInitialContent
) {
    viewModel.setInitialContent(initialContent)
}
