/*
 * Streams player states for a movie by combining the repository's movie flow with its favorite
 * status. Each change on either side yields a MovieLoaded carrying isFavorite, and the identity
 * state comes first when the movie is not cached.
 */
package com.talnemex.common.player.usecases

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.favorites.FavoritesManager
import com.talnemex.common.content.movies.MoviesRepository
import com.talnemex.common.player.states.PlayerContentState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObservePlayerContentMovie(
    private val moviesRepository: MoviesRepository,
    private val favoritesManager: FavoritesManager
) {
    fun observe(movieId: String): Flow<PlayerContentState> = moviesRepository
        .getFlow(movieId)
        .combine(
            favoritesManager.observeFavoriteStatusByIdentity(
                ContentIdentity.movie(movieId)
            ).onStart<Boolean?> {
                // combine waits until both sides have a value, so this initial null lets the movie
                // emit before favorite status arrives; null means the status is not yet known.
                emit(null)
            }
        ) { movie, isFavorite ->
            PlayerContentState.ChannelState.MovieLoaded(
                movie.copy(isFavorite = isFavorite)
            )
        }.onStart<PlayerContentState> {
            // Without cached details, the identity is emitted before the loaded state
            if (moviesRepository.hasInCache(movieId)) return@onStart
            emit(PlayerContentState.ChannelIdentityState(ContentIdentity.movie(movieId)))
        }
}
