package by.a1.common.player.chromecast

import by.a1.common.content.PlayableContent
import by.a1.common.content.stream.StreamItem
import by.a1.common.player.models.PlaybackStatus
import by.a1.common.player.models.PlayerProgress
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * A player that plays content on a Chromecast receiver: given the content, it loads a stream there
 * and reports the receiver's state, status and progress.
 */
interface ChromecastPlayerInterface {
    val isChromeCastPlayerConnected: Boolean
    val isChromeCastSessionActive: Boolean

    fun setContent(playableContent: PlayableContent?)
    fun observeState(): Flow<ChromecastPlayerState>
    fun observeStatus(): Flow<PlaybackStatus>
    fun observeProgress(): StateFlow<PlayerProgress?>
    fun init()
    fun release()
    fun load(
        stream: StreamItem,
        seekPositionMs: Int,
        currentLanguageIndex: Int?,
        languagesWithIndexes: Map<Int, String>?,
    )
}
