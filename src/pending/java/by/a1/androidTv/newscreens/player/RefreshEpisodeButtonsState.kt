package by.a1.androidTv.newscreens.player

import by.a1.androidTv.newscreens.player.navigation.SeriesNavigationProvider
import by.a1.androidTv.newscreens.player.state.EpisodeButtonsState
import by.a1.common.content.ContentIdentity

/**
 * Обновляет [episodeButtonsState] по ответу [SeriesNavigationProvider] для текущего
 * контента; если провайдер не вернул значение — используется `true`.
 */
private suspend fun NewPlayerViewModel.refreshEpisodeButtonsState(
    navigationProvider: SeriesNavigationProvider,
    contentIdentity: ContentIdentity,
) {
    // The content id is passed to the provider as the series id.
    val seriesId = contentIdentity.id
    // A null answer counts as having a next episode.
    val hasNextEpisode = navigationProvider.hasNextEpisode(seriesId) ?: true
    episodeButtonsState.value = EpisodeButtonsState(
        isNextEnabled = hasNextEpisode,
    )
}
