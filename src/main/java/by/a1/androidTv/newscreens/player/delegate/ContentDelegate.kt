package by.a1.androidTv.newscreens.player.delegate

import by.a1.common.player.data.PlayerContentData
import kotlinx.coroutines.flow.StateFlow

/**
 * Контракт для управления состоянием и воспроизведением
 * для каждого типа контента (TV, VOD).
 *
 * Каждый делегат отвечает за:
 * - Загрузку и хранение данных конкретного типа контента
 * - Подготовку к воспроизведению
 * - Определение номера канала
 * - Публикацию состояния через типизированные StateFlow-поля
 * - Очистку типизированного состояния
 */
interface ContentDelegate<T : PlayerContentData> {
    /** Флаг готовности к воспроизведению (подготовка завершена) */
    val playbackReadyFlow: StateFlow<Boolean>

    /** Номер канала (только для TV, возвращает null для остальных) */
    fun getChannelNumber(): String? = null

    /** Подготовить плеер к воспроизведению */
    suspend fun preparePlayback()

    /** Освободить ресурсы и вернуть состояние к начальному */
    fun release()
}
