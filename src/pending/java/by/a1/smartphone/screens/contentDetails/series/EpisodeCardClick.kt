package by.a1.smartphone.screens.contentDetails.series

import by.a1.common.content.cards.CardItem
import by.a1.common.content.series.items.EpisodeInSeriesItem
import by.a1.common.player.PlayerOverlayArguments
import by.a1.common.player.states.PlayerInitialContent

private class EpisodeCardClick(
    val fragment: SeriesDetailsPageFragment,
    val episode: EpisodeInSeriesItem,
) : (CardItem) -> Unit {
    override fun invoke(item: CardItem) {
        // The clicked item is ignored; this always plays the bound episode, and does nothing
        // without an activity or router.
        fragment.activity?.run {
            router?.showPlayerOverlay(PlayerOverlayArguments(
                initialContent = PlayerInitialContent.ByContentIdentity(episode.identity),
                autoplay = true,
            ))
        }
    }
}
