package by.a1.androidTv.newscreens.helper

/**
 * Запрос на загрузку предыдущей страницы при backward pagination
 */
data class PreviousPageRequest(val previousOffset: Int, val previousLimit: Int, val focusedAbsoluteIndex: Int)
