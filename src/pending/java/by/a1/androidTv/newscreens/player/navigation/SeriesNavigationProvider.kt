package by.a1.androidTv.newscreens.player.navigation

/**
 * Results are typed Any?, so what each call returns, null included, is left to the implementation.
 */
interface SeriesNavigationProvider {
    suspend fun getPreviousEpisode(episodeId: String): Any?
    suspend fun getFirstEpisode(episodeId: String): Any?
    suspend fun getNextEpisode(episodeId: String): Any?
}
