package by.a1.androidTv.newscreens.player.navigation

import by.a1.common.content.ContentIdentity

/**
 * Neighbouring episodes of a series; null means the answer could not be found.
 */
interface SeriesNavigationProvider {
    suspend fun getPrevEpisode(episodeId: String): ContentIdentity?
    suspend fun getNextEpisode(episodeId: String): ContentIdentity?
    suspend fun hasNextEpisode(episodeId: String): Boolean?
}
