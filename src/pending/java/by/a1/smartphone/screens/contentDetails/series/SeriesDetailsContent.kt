package by.a1.smartphone.screens.contentDetails.series

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState

internal class SeriesDetailsContent(
    private val fragment: SeriesDetailsPageFragment
) {

    private val state get() = fragment.data.stateHandler

    @Composable
    operator fun invoke() {
        // Starts as null until contentFlow emits, so no seasons block is drawn before the first
        // value.
        val contentState = state.contentFlow.collectAsState(null).value
        if (contentState != null) {
            fragment.SeasonsBlock(
                list = contentState.item.seasons,
                selectedEpisodeId = contentState.item.nextEpisodeId
            )
        }
    }
}
