/*
 * Defines the controls, progress queries and track and bitrate flows that player screens use,
 * implemented by BasePlayer.
 */
package by.a1.common.player.player

import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import by.a1.common.content.stream.StreamItem
import kotlinx.coroutines.flow.Flow

interface IBasePlayer {
    fun start()
    fun pause()
    fun stop()
    fun release()
    /**
     * BasePlayer returns this scaled by 1/1000, unlike getDuration.
     */
    fun getCurrentProgress(): Long
    fun getDuration(): Long
    fun startStream(stream: StreamItem)
    fun setPlayerView(playerView: PlayerView)
    fun handlePlayPauseButton()
    fun handleStopButton()
    fun setPlayerListener(listener: Player.Listener)
    /**
     * Takes the position in the facade's raw units.
     */
    fun seekTo(lastVideoOffsetMs: Long)
    fun getSubtitleTracksInfoObservable(): Flow<List<TrackInfo>>
    fun getCurrentBitrateObservable(): Flow<Long>
    fun getLanguageTracksInfoObservable(): Flow<List<TrackInfo>>
    fun getVideoTracksInfoObservable(): Flow<List<TrackInfo>>
}
