/*
 * Tracks a season's loading progress. Only Error carries data, a message; the other three states
 * are singleton objects.
 */
package by.a1.common.content.series

sealed interface SeasonLoadState {
    data object NotLoaded : SeasonLoadState
    data object Loading : SeasonLoadState
    data object Loaded : SeasonLoadState
    data class Error(val message: String) : SeasonLoadState
}
