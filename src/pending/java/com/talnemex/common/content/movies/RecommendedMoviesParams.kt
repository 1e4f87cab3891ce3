/*
 * Pairs a movie id with pagination settings for a recommendations request.
 */
package com.talnemex.common.content.movies

import com.talnemex.common.api.PaginationParams

data class RecommendedMoviesParams(
    val movieId: String,
    val pagination: PaginationParams,
)
