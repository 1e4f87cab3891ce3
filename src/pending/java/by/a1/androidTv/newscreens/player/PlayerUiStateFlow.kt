/*
 * Combines the positional flows into a PlayerUiState. Whenever any of them emits, the latest
 * values are cast to their expected types and mapped through PlayerUiStateMapper into features,
 * playback status, content info, progress and buttons, and the result is emitted. The order of the
 * array is a contract with whoever builds flows.
 */
package by.a1.androidTv.newscreens.player

import by.a1.androidTv.newscreens.player.state.PlayerFocusTarget
import by.a1.androidTv.newscreens.player.state.PlayerMode
import by.a1.androidTv.newscreens.player.state.PlayerState
import by.a1.androidTv.newscreens.player.state.PlayerUiState
import by.a1.androidTv.newscreens.player.state.PlayerUiStateMapper
import by.a1.androidTv.newscreens.player.state.TimeshiftButtonsState
import by.a1.common.player.data.PlayerContentData
import by.a1.mediaplayer.state.MediaPlayerState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combineTransform

private class PlayerUiStateFlow(
    private val flows: Array<Flow<Any?>>,
    private val model: NewPlayerViewModel,
) : Flow<PlayerUiState> {
    /**
     * combineTransform emits nothing until every flow has emitted once, so one silent flow keeps
     * any UI state from appearing.
     */
    override suspend fun collect(collector: FlowCollector<PlayerUiState>) {
        // values содержит последние значения флоу в порядке массива flows
        combineTransform<Any?, PlayerUiState>(*flows) { values ->
            val showOverlay = values[0] as Boolean
            // These are hard casts: a null or wrongly typed value at one of these indices throws,
            // and fewer than twelve flows fails on indexing.
            val mode = values[1] as PlayerMode
            val playerState = values[2] as PlayerState
            val isControlVisible = values[3] as Boolean
            val isOffline = values[4] as Boolean
            val showQualityInfo = values[5] as Boolean
            // Only the content entry may be null or of another type; either case gives null
            // content.
            val current = values[6] as? PlayerContentData
            val mediaState = values[7] as MediaPlayerState
            val isFavorite = values[8] as Boolean
            val focusTarget = values[9] as PlayerFocusTarget
            val timeshiftButtons = values[10] as TimeshiftButtonsState
            val isTimeshiftRestarting = values[11] as Boolean
            val features = PlayerUiStateMapper.toFeatures(current)
            val playbackState = PlayerUiStateMapper.toPlaybackStatus(playerState)
            val contentInfo = PlayerUiStateMapper.toContentInfo(current)
            // isLive is false when there is no content or no stream data.
            val isLive = current?.streamData?.isLive == true
            val progressState = PlayerUiStateMapper.toProgressState(mediaState, isLive)
            // This value is read at combine time rather than combined, so a change in
            // playbackReadyFlow alone produces no new state.
            val playbackReady = model.contentDelegate?.playbackReadyFlow?.value == true
            // Play/pause is enabled when the content can either seek or pause.
            val buttons = PlayerUiStateMapper.buildButtons(
                content = current,
                isFavorite = isFavorite,
                isNextEpisodeEnabled = timeshiftButtons.isNextEnabled,
                isPrevEpisodeEnabled = timeshiftButtons.isPreviousEnabled,
                isPlayPauseEnabled = features.canSeek || features.canPause,
            )
            val uiState = PlayerUiState(
                showOverlay = showOverlay,
                mode = mode,
                playbackState = playbackState,
                contentInfo = contentInfo,
                features = features,
                progressState = progressState,
                isControlVisible = isControlVisible,
                isOfflineMode = isOffline,
                showQualityInfo = showQualityInfo,
                playbackReady = playbackReady,
                buttons = buttons,
                contentIdentity = current?.identity,
                focusTarget = focusTarget,
                isTimeshiftRestarting = isTimeshiftRestarting,
            )
            emit(uiState)
        }.collect { collector.emit(it) }
    }
}
