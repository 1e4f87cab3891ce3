/*
 * A callback that takes a nullable string and passes it unchanged, null included, to
 * showShareDialog.
 */
package com.talnemex.smartphone.screens.player.fullscreen

internal class FullScreenPlayerViewModelOptionsBuilder9(
    private val viewModel: FullScreenPlayerViewModel,
) : (String?) -> Unit {
    override fun invoke(p1: String?) = viewModel.showShareDialog(p1)
}
