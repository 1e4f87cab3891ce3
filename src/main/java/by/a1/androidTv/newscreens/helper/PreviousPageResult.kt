package by.a1.androidTv.newscreens.helper

/**
 * Результат обработки backward пагинации
 */
data class PreviousPageResult(
    val windowStartOffset: Int,
    val focusedLocalIndex: Int,
    val currentOffset: Int
)
