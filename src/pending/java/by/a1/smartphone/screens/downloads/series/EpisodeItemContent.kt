/*
 * Draws one episode of a downloaded season as a grid card, with two episode slots and clicks
 * passed to the fragment's data.
 */
package by.a1.smartphone.screens.downloads.series

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import by.a1.common.composable.carditem.CardItemComposable

class EpisodeItemContent(
    private val downloadsSeason: DownloadsSeason,
    private val fragment: DownloadSeriesFragment
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, itemNum: Int) {
        // itemNum must index into episodes; an out-of-range value throws.
        val movie = downloadsSeason.episodes[itemNum]
        // Keying by episode id ties remembered card state to the episode, not to its grid
        // position.
        key(movie.id) {
            CardItemComposable(
                card = movie.toCardItem(),
                isFocusable = false,
                modifier = Modifier.fillMaxSize(),
                firstSlot = EpisodeCardFirstSlot(fragment = fragment, episode = movie),
                secondSlot = EpisodeCardSecondSlot(episode = movie, fragment = fragment),
                onClick = remember(fragment, movie) { { fragment.data.onCardClicked(movie) } }
            )
        }
    }
}
