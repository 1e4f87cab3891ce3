/*
 * Declares the suspending operations that supply home-screen recommendation channels, the items of
 * one channel's collection, and replacement card data for a screen.
 */
package by.a1.common.content.hometvscreenrecommendations.repository

import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.content.hometvscreenrecommendations.data.HomeScreenRecommendationChannelItem
import by.a1.common.content.hometvscreenrecommendations.data.HomeScreenRecommendationItem

interface HomeRecommendationsApi {
    suspend fun loadRecommendationChannels(): List<HomeScreenRecommendationChannelItem>
    suspend fun loadCollections(screenId: String, channelType: HomeScreenRecommendationChannelItem.ChannelType): List<HomeScreenRecommendationItem>
    /**
     * Takes a screen id and cards and returns the card list to use in their place.
     */
    suspend fun loadMutationsForChannel(screenId: String, cards: List<CardItem>): List<CardItem>
}
