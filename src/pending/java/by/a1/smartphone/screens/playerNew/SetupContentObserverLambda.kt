/*
 * Handles each content-with-availability update. With no content on the view model, it clears
 * availability and related data and stops. Otherwise it publishes the state and points related
 * content at the content's identity. When the content is ready to watch and is new or the player
 * has no media, it loads the content if the player is connected, or else keeps it as pending. Both
 * branches record the content as last played, so later updates compare against it.
 */
package by.a1.smartphone.screens.playerNew

import by.a1.common.content.accessability.isReadyToWatch
import by.a1.common.player.states.ContentWithAvailabilityState
import by.a1.mediaplayer.state.MediaPlayerState

@Suppress("UNCHECKED_CAST")
internal suspend fun setupContentObserverLambda(
    viewModel: NewPlayerViewModel,
    state: ContentWithAvailabilityState
) {
    val hasContent = viewModel._hasContent.value as Boolean

    if (!hasContent) {
        viewModel._contentAvailability.value = null
        viewModel.relatedContentFlow.setRelatedData(null, null)
        return
    }
    viewModel._contentAvailability.value = state

    val availabilityContent = state.playableContentInfo?.content
    val contentIdentity = availabilityContent?.identity

    // The identity may be null here when the state carries no playable content.
    viewModel.relatedContentFlow.setRelatedData(
        contentIdentity,
        viewModel.relatedContentContext,
    )

    val playableContent = state.playableContentInfo

    if (state.watchAvailability.isReadyToWatch && playableContent != null) {
        val content = playableContent.content
        val isNewContent = viewModel.lastPlayableContent?.identity != content.identity
        val hasMedia = (viewModel.playbackController.state.value as MediaPlayerState).hasMedia

        // Example: the same content whose player has lost its media is loaded again.
        if (isNewContent || !hasMedia) {
            val isConnected = (viewModel.playbackController.state.value as MediaPlayerState).isConnected
            if (isConnected) {
                viewModel.lastPlayableContent = content
                viewModel.loadAndPlayContent(content)
            } else {
                // The content is also recorded as last played, so the next update does not treat
                // it as new even though nothing was loaded.
                viewModel.pendingPlayableContent = content
                viewModel.lastPlayableContent = content
            }
        }
    }
}
