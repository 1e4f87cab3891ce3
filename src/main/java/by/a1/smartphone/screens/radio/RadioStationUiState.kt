/*
 * Holds the radio station screen's display state, defaulting to an empty title, nulls and all
 * flags false.
 */
package by.a1.smartphone.screens.radio

data class RadioStationUiState(
    val title: String = "",
    val trackTitle: String? = null,
    val description: String? = null,
    val imageUrl: String? = null,
    val isLoading: Boolean = false,
    val isPlaying: Boolean = false,
    val error: String? = null,
    val hasPrevious: Boolean = false,
    val hasNext: Boolean = false,
)
