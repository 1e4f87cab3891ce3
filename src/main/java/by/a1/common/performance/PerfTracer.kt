package by.a1.common.performance

/**
 * All start times are uptime milliseconds, the SystemClock.uptimeMillis clock, and null means now.
 */
interface PerfTracer {

    /**
     * Начинает новую транзакцию.
     *
     * @param name имя транзакции.
     * @param operation имя операции (например `app.start`).
     * @param attributes стартовые теги.
     * @param startTime время uptime в мс. Значение null означает «сейчас».
     */
    fun startTrace(
        name: String,
        operation: String,
        attributes: Map<String, String> = emptyMap(),
        startTime: Long? = null,
    ): PerfSpan
}
