/*
 * Derives the player UI state, the mini player state and the overlay payload from one set of
 * inputs plus the cast state. Content info comes from the inputs first, then from the availability
 * state. The overlay content status falls back from the availability status, to a loading status
 * for the info's content, to a loading status for the view model's current content identity. When
 * overlay sources are not observed, the payload is empty, but both UI states are still built. The
 * result is a triple in player, mini player, payload order.
 */
package by.a1.smartphone.screens.playerNew

import by.a1.common.content.isChannel
import by.a1.common.player.states.PlayerContentStatus
import by.a1.smartphone.screens.playerNew.domain.CastState
import by.a1.smartphone.screens.playerNew.domain.PlayerStateBuilder
import by.a1.smartphone.screens.playerNew.state.MiniPlayerUiState
import by.a1.smartphone.screens.playerNew.state.PlayerOverlayPayload
import by.a1.smartphone.screens.playerNew.state.PlayerUiState

internal class OverlayStateCombiner(
    private val viewModel: NewPlayerViewModel
) {
    fun combine(
        inputs: OverlayInputs,
        state: CastState,
        shouldObserveOverlayPayloadSources: Boolean
    ): Triple<PlayerUiState, MiniPlayerUiState, PlayerOverlayPayload> {
        val watchAvailability = inputs.availabilityState?.watchAvailability
        val availabilityContentStatus = inputs.availabilityState?.contentStatus
        val currentInfo = inputs.info ?: inputs.availabilityState?.playableContentInfo

        // Without a known status, the overlay shows the content as loading
        val contentStatus = when {
            // A null status here means isLiveContent depends only on the content info's identity.
            !shouldObserveOverlayPayloadSources -> null
            availabilityContentStatus != null -> availabilityContentStatus
            currentInfo?.content != null -> PlayerContentStatus.Loading(currentInfo.content.identity)
            else -> viewModel.currentPlayerContentIdentity()?.let {
                PlayerContentStatus.Loading(it)
            }
        }
        val isLiveContent = contentStatus?.contentIdentity.isChannel || currentInfo?.content?.identity.isChannel

        val payload = if (shouldObserveOverlayPayloadSources) {
            PlayerOverlayPayload(
                contentStatus,
                viewModel.relatedContentContext,
                isLiveContent,
                inputs.mediaState.isReady && !inputs.mediaState.isPlaying,
                state is CastState.Casting || state is CastState.Connected,
                watchAvailability,
            )
        } else {
            PlayerOverlayPayload.empty
        }

        val playerUiState = PlayerStateBuilder.buildPlayerUiState(
            inputs.mediaState,
            inputs.error,
            currentInfo,
            availabilityContentStatus,
            watchAvailability
        )
        val miniPlayerUiState = PlayerStateBuilder.buildMiniPlayerUiState(
            inputs.mediaState,
            currentInfo
        )

        return Triple(playerUiState, miniPlayerUiState, payload)
    }
}
