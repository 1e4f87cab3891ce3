package by.a1.common.performance

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Единственная точка входа для записи и чтения времени старта приложения.
 * Гарантирует, что запись происходит ровно один раз.
 */
object AppStartupInfo {

    private val claimed = AtomicBoolean(false)

    @Volatile
    private var startTime: Long = 0

    @Volatile
    private var recorded: Boolean = false

    /**
     * Записывает время старта приложения.
     *
     * @return `true`, если время старта записано впервые (single-writer),
     * иначе `false` (повторный вызов ignored, единственный writer уже выполнил запись).
     */
    fun recordStartTime(time: Long): Boolean {
        // The compare-and-set claims the single write. A losing caller returns false and leaves
        // startTime unchanged.
        if (claimed.compareAndSet(false, true)) {
            startTime = time
            // This is written after startTime and both fields are volatile, so a reader that sees
            // recorded as true also sees the stored time.
            recorded = true
            return true
        }
        return false
    }

    /**
     * Возвращает время старта приложения.
     *
     * @return записанное время старта, или 0 если не записано.
     */
    fun getStartTime(): Long = startTime

    /**
     * Проверяет, записано ли время старта приложения.
     *
     * @return `true` если время старта записано, иначе `false`.
     */
    fun isRecorded(): Boolean = recorded
}
