/*
 * Renders the episode at a lazy-list index as a collapsed card and forwards its clicks.
 */
package by.a1.smartphone.screens.playerNew.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class CollapsedEpisodeItemContent(
    private val items: List<SeriesEpisode>,
    private val onEpisodeClick: (SeriesEpisode) -> Unit,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val episode = items[index]
        EpisodeCard(
            episode = episode,
            isCollapsed = true,
            onClick = { onEpisodeClick(episode) },
        )
    }
}
