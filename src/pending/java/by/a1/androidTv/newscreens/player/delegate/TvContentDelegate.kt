/*
 * Holds the state of one TV channel for the player as three state flows: the loaded content, a
 * ready flag and the program-event data. loadContent sets the content and clears both the flag and
 * the events. Readiness then comes either from preparePlayback, which needs loaded content, or
 * from setEvents, which sets it without checking. release returns all three flows to their start
 * values.
 */
package by.a1.androidTv.newscreens.player.delegate

import by.a1.common.player.data.TvContentData
import by.a1.common.player.data.TvExtendedData
import by.a1.mediaplayer.controller.MediaPlayerFacade
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Делегат контента для TV-потоков (канал).
 *
 * Управляет состоянием воспроизведения конкретного телеканала:
 * загрузкой, готовностью, номером канала и TV-специфичными данными.
 */
internal class TvContentDelegate : ContentDelegate<TvContentData> {

    /** Текущий загруженный контент (null, если плеер не в режиме TV) */
    private val _contentStateFlow = MutableStateFlow<TvContentData?>(null)
    val contentStateFlow: StateFlow<TvContentData?> = _contentStateFlow.asStateFlow()

    /** Флаг готовности плеера к воспроизведению */
    private val _isReadyFlow = MutableStateFlow(false)
    override val playbackReadyFlow: StateFlow<Boolean> = _isReadyFlow.asStateFlow()

    /** TV-специфичные расширения (события программ) */
    private val _extendedDataFlow = MutableStateFlow<TvExtendedData?>(null)
    val extendedDataFlow: StateFlow<TvExtendedData?> = _extendedDataFlow.asStateFlow()

    /**
     * Yields the channel's dvbPosition as text, or null when no content is loaded or any link in
     * the chain is null.
     */
    override fun getChannelNumber(): String? {
        return _contentStateFlow.value?.channelInfo?.dvbPosition?.toString()
    }

    override suspend fun preparePlayback() {
        _contentStateFlow.value ?: return
        _isReadyFlow.value = true
    }

    fun loadContent(data: TvContentData) {
        _contentStateFlow.value = data
        _isReadyFlow.value = false
        _extendedDataFlow.value = null
    }

    fun stopPlayback(
        mediaPlayerFacade: MediaPlayerFacade
    ) {
        mediaPlayerFacade.stop()
    }

    /**
     * Wraps the events into new extended data, replacing any earlier value instead of combining
     * with it, and marks playback ready.
     */
    fun setEvents(events: List<*>) {
        val merged = TvExtendedData(events)
        _extendedDataFlow.value = merged
        _isReadyFlow.value = true
    }

    override fun release() {
        _contentStateFlow.value = null
        _extendedDataFlow.value = null
        _isReadyFlow.value = false
    }
}
