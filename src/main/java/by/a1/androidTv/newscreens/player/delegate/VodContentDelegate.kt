package by.a1.androidTv.newscreens.player.delegate

import by.a1.common.player.data.VodContentData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Делегат контента для VOD-потоков (видео по запросу).
 *
 * Управляет состоянием воспроизведения:
 * загрузкой контента и готовностью к воспроизведению.
 */
internal class VodContentDelegate : ContentDelegate<VodContentData> {

    // ── Core Player State ──

    /** Текущий загруженный контент (null, если плеер не в режиме VOD) */
    private val _contentStateFlow = MutableStateFlow<VodContentData?>(null)
    val contentStateFlow: StateFlow<VodContentData?> = _contentStateFlow.asStateFlow()

    /** Флаг готовности плеера к воспроизведению */
    private val _isReadyFlow = MutableStateFlow(false)
    override val playbackReadyFlow: StateFlow<Boolean> = _isReadyFlow.asStateFlow()

    // ── VOD-Specific State ──

    /** Дополнительное состояние, сбрасывается при загрузке и освобождении */
    private val _extraStateFlow = MutableStateFlow<Any?>(null)
    val extraStateFlow: StateFlow<Any?> = _extraStateFlow.asStateFlow()

    /** Вспомогательное состояние, сбрасывается при загрузке и освобождении */
    private val _auxStateFlow = MutableStateFlow<Any?>(null)
    val auxStateFlow: StateFlow<Any?> = _auxStateFlow.asStateFlow()

    // ── ContentDelegate Contract ──

    override suspend fun preparePlayback() {
        // With no content loaded, this returns without marking playback ready.
        _contentStateFlow.value ?: return
        _isReadyFlow.value = true
    }

    // ── Public API ──

    /** Загрузить контент и сбросить связанное состояние */
    fun loadContent(data: VodContentData) {
        // Each load clears readiness and both extra states, so nothing from the previous item
        // survives. preparePlayback must run again before playback counts as ready.
        _contentStateFlow.value = data
        _isReadyFlow.value = false
        _extraStateFlow.value = null
        _auxStateFlow.value = null
    }

    /** Очистить всё состояние */
    override fun release() {
        // Afterwards every flow is back to its initial value, the same state as a new delegate.
        _contentStateFlow.value = null
        _extraStateFlow.value = null
        _isReadyFlow.value = false
        _auxStateFlow.value = null
    }
}
