package by.a1.common.performance

/**
 * Span, унифицированный над Sentry.
 */
interface PerfSpan {

    /**
     * Добавляет пользовательскую информацию к span.
     * Сопоставляется с тегом Sentry.
     */
    fun setTag(
        key: String,
        value: String,
    )

    /**
     * Создаёт дочерний span под этим.
     *
     * @param startTime время uptime в мс. Значение null означает «сейчас».
     */
    fun startChild(
        operation: String,
        description: String?,
        startTime: Long?,
    ): PerfSpan

    /**
     * Заканчивает span. Повторные вызовы игнорируются.
     */
    fun finish(status: PerfStatus)

    /**
     * Добавляет измерение к span.
     * Сопоставляется с `span.setMeasurement` в Sentry.
     */
    fun setMeasurement(name: String, value: Number, unit: PerfUnit)
}
