/*
 * Produces the player status for a movie by combining the repository's movie flow with its
 * favorite status. Each combined pair becomes a ready state whose isFavorite is copied from that
 * status. A loading state leads when the movie is not cached.
 */
package by.a1.common.player.usecases

import by.a1.common.content.ContentIdentity
import by.a1.common.content.favorites.FavoritesManager
import by.a1.common.content.movies.MoviesRepository
import by.a1.common.player.states.PlayerContentStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObservePlayerContentMovie(
    private val moviesRepository: MoviesRepository,
    private val favoritesManager: FavoritesManager,
) {
    operator fun invoke(movieId: String): Flow<PlayerContentStatus> {

        val dataFlow = combine(
            moviesRepository.getFlow(movieId),
            // Start with an unknown favorite status so the movie is emitted without waiting for it
            favoritesManager.observeFavoriteStatusByIdentity(ContentIdentity.movie(movieId)).onStart { emit(null) },
        ) { item, isFavorite ->
            PlayerContentStatus.Ready.Movie(item.copy(isFavorite = isFavorite))
        }

        // This check runs on each collection before combine subscribes to either source. A cached
        // movie therefore goes straight to the ready state with a null favorite status, and then
        // updates when the status arrives.
        return dataFlow.onStart<PlayerContentStatus> {
            if (!moviesRepository.hasInCache(movieId)) {
                emit(PlayerContentStatus.Loading(ContentIdentity.movie(movieId)))
            }
        }
    }
}
