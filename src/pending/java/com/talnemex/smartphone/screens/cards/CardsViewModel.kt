/*
 * Builds the card list for one CardsType and routes deletions to the store that owns those cards:
 * favourites, watch progress, or no removal callback for any other type. ObserveWithCards feeds
 * ObserveCardsState, whose observed state drives PageStateHandler, and swipe-to-refresh is allowed
 * only for user-based types. Scroll-near-end events are forwarded to observeCardsState for paging.
 * The init block must stay below stateHandler and emptyCards, because properties and init blocks
 * run in declaration order and the collector reads both.
 */
package com.talnemex.smartphone.screens.cards

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.configs.ConfigRepository
import com.talnemex.common.configs.LayoutConfigs
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.CardsType
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.cardCollection.CardLayoutSettings
import com.talnemex.common.content.cards.DisplayedListState
import com.talnemex.common.content.continuewatching.ContinueWatchingRepository
import com.talnemex.common.content.favorites.FavoritesManager
import com.talnemex.common.content.watchprogress.WatchProgressChangedEvent
import com.talnemex.common.features.undo.UndoEvent
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.smartphone.screens.cards.observeCards.ObserveCardsState
import com.talnemex.smartphone.screens.cards.observeCards.ObserveWithCards
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import scroll.ScrollNearEndListener
import toothpick.Scope
import toothpick.ktp.extension.getInstance

class CardsViewModel(
    private val scope: Scope,
    type: CardsType,
    resourceId: String? = null,
    contentTypes: List<ContentType> = emptyList(),
    private val cardsContext: CardsContext,
    private val favoritesManager: FavoritesManager = scope.getInstance(),
    private val continueWatchingRepository: ContinueWatchingRepository = scope.getInstance()
) : ViewModel(), ScrollNearEndListener {

    /**
     * Read once at construction; layoutSettings then queries it again on every access.
     */
    private val layoutConfigs: LayoutConfigs = scope.getInstance<ConfigRepository>().layoutConfigs
    val displayedListState = DisplayedListState()
    val observeCardsState = ObserveCardsState(
        scope = scope,
        observeCards = ObserveWithCards(
            scope = scope,
            cardsType = type,
            contentTypes = contentTypes,
            cardsContext = cardsContext,
            resourceId = resourceId,
            displayedListState = displayedListState
        ),
        removeItemsFromList = when (type) {
            is CardsType.UserBased.Favourites -> { items ->
                val identities = items.mapNotNull {
                    // Cards without a resourceId are skipped, so they are never removed from
                    // favourites.
                    it.cardInfo.resourceId?.let { resourceId ->
                        ContentIdentity(
                            resourceId,
                            it.cardInfo.contentType
                        )
                    }
                }
                favoritesManager.removeFromFavorites(identities)
            }

            is CardsType.UserBased.ContinueWatching -> { items ->
                val vodWatchProgresses = mutableListOf<String>()
                items.forEach {
                    // Non-channel cards are gathered for one batched call, while channel cards are
                    // removed one at a time by watchProgressId. For example, two films and one
                    // channel give one removeWatchProgresses call with two ids plus one
                    // removeWatchProgress call.
                    if (it.cardInfo.contentType != ContentType.CHANNELS) {
                        it.cardInfo.resourceId?.let { vodWatchProgresses.add(it) }
                    } else if (it.cardInfo.resourceId != null) {
                        // A channel card is removed only when both resourceId and watchProgressId
                        // are non-null.
                        it.cardInfo.watchProgressId?.let { watchProgressId ->
                            continueWatchingRepository.removeWatchProgress(watchProgressId)
                        }
                    }
                }
                // Skips the batched call when only channel cards were selected.
                if (vodWatchProgresses.isNotEmpty()) {
                    continueWatchingRepository.removeWatchProgresses(vodWatchProgresses)
                }
                // Sent after every removal pass, even when no id was found to remove.
                WatchProgressChangedEvent.send()
            }

            else -> null
        }
    )
    val stateHandler = PageStateHandler(
        observableState = observeCardsState.observeState(),
        canSwipeToRefresh = type is CardsType.UserBased
    )
    /**
     * Starts false, so no empty view is shown before the first combined emission.
     */
    val emptyCards: MutableStateFlow<Boolean> = MutableStateFlow(false)

    init {
        observeEmptyCards()
    }

    override fun handleScrollNearToEnd() {
        observeCardsState.handleScrollNearToEnd()
    }

    val layoutSettings: CardLayoutSettings
        get() = layoutConfigs.getConfig(cardsContext)

    // Flags the list as empty when an undo prompt is shown while no items remain.
    private fun observeEmptyCards() {
        viewModelScope.launch {
            // combine emits only after both flows have produced a value, then again on each new
            // value from either. When the undo event is not Shown and the list is empty, the flag
            // keeps its previous value.
            combine(
                observeCardsState.deleteItemsUseCase.event,
                stateHandler.contentFlow
            ) { undoEvent, state ->
                undoEvent to state
            }.collect { (undoEvent, state) ->
                if (undoEvent is UndoEvent.Shown && state.data.items.isEmpty()) {
                    // The flag is set to true here and cleared once items are present again.
                    emptyCards.value = true
                } else if (state.data.items.isNotEmpty()) {
                    emptyCards.value = false
                }
            }
        }
    }
}
