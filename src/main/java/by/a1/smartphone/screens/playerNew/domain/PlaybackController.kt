package by.a1.smartphone.screens.playerNew.domain

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import by.a1.mediaplayer.controller.MediaPlayerFacade
import by.a1.mediaplayer.state.MediaPlayerState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Контроллер воспроизведения
 * 
 * Обертка над MediaPlayerFacade с дополнительной логикой
 * для управления воспроизведением.
 */
class PlaybackController(
    private val mediaPlayerFacade: MediaPlayerFacade
) {
    /**
     * Состояние плеера
     */
    val state: StateFlow<MediaPlayerState> = mediaPlayerFacade.state
    
    /**
     * Текущее состояние авто/ручного режима качества
     */
    private val _isAutoQualityMode = MutableStateFlow(true)
    /**
     * Starts in auto mode and changes only through setVideoQualityByHeight.
     */
    val isAutoQualityMode: StateFlow<Boolean> = _isAutoQualityMode.asStateFlow()
    
    /**
     * Начать или возобновить воспроизведение
     */
    fun play() = mediaPlayerFacade.play()
    
    /**
     * Пауза воспроизведения
     */
    fun pause() = mediaPlayerFacade.pause()
    
    /**
     * Переключить между play/pause
     */
    fun togglePlayPause() = mediaPlayerFacade.togglePlayPause()
    
    /**
     * Остановить воспроизведение и полностью сбросить состояние
     */
    fun stop() {
        // Stopping alone keeps the items, so the playlist is cleared too for a full reset.
        mediaPlayerFacade.stop()
        mediaPlayerFacade.clearPlaylist()
    }
    
    /**
     * Перейти к указанной позиции
     */
    fun seekTo(positionMs: Long) = mediaPlayerFacade.seekTo(positionMs)
    
    /**
     * Перемотка вперёд
     */
    fun seekForward() = mediaPlayerFacade.seekForward()
    
    /**
     * Перемотка назад
     */
    fun seekBack() = mediaPlayerFacade.seekBack()
    
    /**
     * Переключиться на следующий трек (для списков)
     */
    fun skipToNext() = mediaPlayerFacade.skipToNext()
    
    /**
     * Переключиться на предыдущий трек (для списков)
     */
    fun skipToPrevious() = mediaPlayerFacade.skipToPrevious()
    
    /**
     * Воспроизвести медиа-элемент
     */
    fun playMedia(mediaItem: MediaItem, playWhenReady: Boolean = true) {
        mediaPlayerFacade.playMedia(mediaItem, playWhenReady)
    }
    
    /**
     * Воспроизвести список медиа-элементов с указанием начального индекса
     */
    fun playMediaList(mediaItems: List<MediaItem>, startIndex: Int = 0, playWhenReady: Boolean = true) {
        // The list always starts at index 0; a start index is applied afterwards by seeking, which
        // needs the list already set.
        mediaPlayerFacade.playMediaList(mediaItems, playWhenReady)
        // Index 0 needs no seek, and out-of-range indexes are ignored. With no player, the start
        // index is dropped as well.
        if (startIndex > 0 && startIndex < mediaItems.size) {
            mediaPlayerFacade.player?.seekToDefaultPosition(startIndex)
        }
    }
    
    /**
     * Очистить плейлист
     */
    fun clearPlaylist() {
        mediaPlayerFacade.clearPlaylist()
    }
    
    /**
     * Установить скорость воспроизведения
     */
    fun setPlaybackSpeed(speed: Float) {
        // Speed is kept within 0.25–3.0, so 5.0 is applied as 3.0 and 0.1 as 0.25.
        val clampedSpeed = speed.coerceIn(0.25f, 3.0f)
        mediaPlayerFacade.setPlaybackSpeed(clampedSpeed)
    }
    
    /**
     * Сбросить скорость воспроизведения на стандартную
     */
    fun resetPlaybackSpeed() {
        // Goes through the same clamping as any other speed.
        setPlaybackSpeed(1f)
    }
    
    /**
     * Переключиться на конкретное качество видео по высоте в пикселях
     * или включить авто-качество
     * @param height Высота видео в пикселях, null для авто-качества
     */
    fun setVideoQualityByHeight(height: Int?) {
        // The flag is updated before the facade call: null means auto, any height means manual.
        _isAutoQualityMode.value = (height == null)
        mediaPlayerFacade.setVideoQualityByHeight(height)
    }
    
    /**
     * Установить язык субтитров
     */
    fun setSubtitleLanguage(language: String?) {
        mediaPlayerFacade.selectLanguage(language)
    }
    
    /**
     * Установить уровень громкости
     * @param volume Значение громкости от 0.0 (тишина) до 1.0 (максимальная громкость)
     */
    fun setVolume(volume: Float) {
        // Volume outside 0–1 is clamped, e.g. 1.5 becomes 1.0. The call does nothing while there
        // is no player.
        val clampedVolume = volume.coerceIn(0f, 1f)
        mediaPlayerFacade.player?.volume = clampedVolume
    }
    
    /**
     * Получить базовый Player
     */
    fun getPlayer(): Player? = mediaPlayerFacade.player
    
    /**
     * Проверить, готов ли плеер к воспроизведению
     */
    fun isReady(): Boolean = state.value.isReady
    
    /**
     * Обновить текущую позицию
     */
    fun updatePosition() = mediaPlayerFacade.updatePosition()
}
