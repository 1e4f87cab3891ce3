/*
 * Pairs a movie id with pagination settings for recommendation requests.
 */
package by.a1.common.content.movies

import by.a1.common.api.PaginationParams

data class RecommendedMoviesParams(
    val movieId: String,
    val pagination: PaginationParams
)
