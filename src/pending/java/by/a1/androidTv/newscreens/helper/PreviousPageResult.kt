package by.a1.androidTv.newscreens.helper

/**
 * Результат обработки backward пагинации
 */
internal data class PreviousPageResult(
    val windowStartOffset: Int,
    val focusedLocalIndex: Int,
    val currentOffset: Int
)
