/*
 * Streams channel cards for a fixed card layout to a flow collector on behalf of the TV screen
 * view model, turning each load result into a plain card list.
 */
package by.a1.androidTv.newscreens.tv.viewmodel

import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.model.cardcollection.CardLayoutSettingsItem
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.users.profiles.items.ProfileItem

import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.FlowCollector

/**
 * Suspends until the use case flow completes, because emitAll collects every emission into the
 * given collector.
 */
internal suspend fun TvScreenViewModel.loadSelectGroupCards(
    collector: FlowCollector<List<CardItem>>, profile: ProfileItem
) {
    // Each result the use case emits becomes one list emission, so the collector may receive
    // several lists.
    collector.emitAll(accessCardsUseCase.loadCardItemsPage(
        listOf(ContentType.CHANNELS),
        CardLayoutSettingsItem("izbrannoe", CardLayoutType.HORIZONTAL, false),
        0,
        300
    ).map { cardsResult ->
        // A failed load shows no cards instead of an error
        when (cardsResult) {
            is Result.Success -> cardsResult.data
            is Result.Failure -> emptyList()
        }
    })
}
