package by.a1.androidTv.newscreens.player.utils

import by.a1.common.content.Progress
import kotlin.math.roundToLong
import kotlin.time.Duration.Companion.seconds

/**
 * Утилита для расчета позиции возобновления видео.
 *
 * Содержит чистую логику расчета позиции для продолжения просмотра.
 */
object ResumePositionUtils {

    /**
     * Positions before 5 s count as "from the start", so no resume position is returned.
     */
    private val FAR_FROM_START_THRESHOLD = 5.seconds.inWholeMilliseconds

    /**
     * Positions within the last 10 s count as finished. For any video of 15 s or less, no position
     * passes both checks.
     */
    private val FAR_FROM_END_THRESHOLD = 10.seconds.inWholeMilliseconds

    /**
     * Рассчитывает позицию возобновления видео на основе сохраненного процента.
     *
     * @param savedProgressPercent сохраненный процент просмотра (0.0-1.0 или 0-100)
     * @param videoDuration продолжительность видео в миллисекундах
     * @return позиция возобновления в миллисекундах или null
     */
    fun calculateResumePosition(savedProgressPercent: Float?, videoDuration: Long?): Long? {
        if (savedProgressPercent == null || videoDuration == null || videoDuration <= 0L) {
            return null
        }

        // Нормализуем процент к диапазону 0.0-1.0
        val normalizedPercent = if (savedProgressPercent > 1.0f) {
            // Values above 1.0 are read as percents, for example 45 becomes 0.45. Exactly 1.0
            // stays a fraction, meaning the very end.
            savedProgressPercent / 100.0f
        } else {
            savedProgressPercent
        }

        if (normalizedPercent <= 0.0f) {
            return null
        }

        // Рассчитываем позицию
        val resumePosition = (videoDuration * normalizedPercent).roundToLong()

        // Пропускаем позиции, которые слишком близки к началу
        if (resumePosition < FAR_FROM_START_THRESHOLD) {
            return null
        }

        // Пропускаем позиции, которые слишком близки к концу
        if (resumePosition >= videoDuration - FAR_FROM_END_THRESHOLD) {
            return null
        }

        return resumePosition
    }

    /**
     * Извлекает процент прогресса из Progress и рассчитывает позицию.
     *
     * @param progress объект прогресса
     * @param videoDuration продолжительность видео
     * @return позиция возобновления в миллисекундах или null
     */
    fun calculateResumePositionFromProgress(
        progress: Progress?,
        videoDuration: Long?,
    ): Long? {
        // Only Static progress carries a percent. Any other Progress kind yields null.
        val staticProgress = progress as? Progress.Static ?: return null
        return calculateResumePosition(staticProgress.progressPercent, videoDuration)
    }
}
