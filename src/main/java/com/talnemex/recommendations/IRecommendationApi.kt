package com.talnemex.recommendations

import java.util.Date

import rx.Single

/**
 * Data source for Home screen recommendations. Each call returns an Rx Single that emits one list
 * or an error.
 */
interface IRecommendationApi {
    /**
     * Loads the recommendation channels to publish on the Home screen.
     */
    fun loadRecommendationChannels(): Single<List<HomeScreenRecommendationChannelItem>>
    /**
     * Loads Live TV recommendation items to display on the Home screen
     *
     * @param maxRecommendations max. count of items to load
     * @return single with the list of channel items
     */
    fun loadChannels(maxRecommendations: Int): Single<List<HomeScreenRecommendationItem>>

    /**
     * Loads movie recommendation items to display on the Home screen
     *
     * @param maxRecommendations max. count of items to load
     * @return single with the list of movie items
     */
    fun loadMovies(maxRecommendations: Int): Single<List<HomeScreenRecommendationItem>>

    /**
     * Loads series recommendation items to display on the Home screen
     *
     * @param maxRecommendations max. count of items to load
     * @return single with the list of series items
     */
    fun loadSeries(maxRecommendations: Int): Single<List<HomeScreenRecommendationItem>>

    /**
     * Loads EPG events for the channel
     *
     * @param channelId id of the channel
     * @param startDate start date of the events
     * @param endDate   end date of the events
     * @return single with the list of events
     */
    fun loadEventsByDay(channelId: String, startDate: Date, endDate: Date): Single<List<HomeScreenRecommendationEventItem>>
}
