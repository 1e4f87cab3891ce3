/*
 * Backs a screen listing content cards for one CardsType and CardsContext, building its loaders
 * from a Toothpick sub-scope. ObserveCardsState produces the card content, PageStateHandler wraps
 * it for the page, and scroll-near-end callbacks are passed on to ObserveCardsState. The delete
 * action is chosen by type: favourites removal, watch-progress removal, or none. A coroutine
 * started at construction raises goBack when a committed deletion leaves no groups.
 */
package by.a1.smartphone.screens.cards

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import by.a1.common.configs.ConfigRepository
import by.a1.common.configs.LayoutConfigs
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardLayoutSettings
import by.a1.common.content.cards.DisplayedListState
import by.a1.common.content.continuewatching.ContinueWatchingRepository
import by.a1.common.content.favorites.FavoritesManager
import by.a1.common.content.observeCards.ObserveCardsState
import by.a1.common.content.watchprogress.WatchProgressChangedEvent
import by.a1.common.features.cards.ObserveWithCards
import by.a1.common.features.undo.TransactionState
import by.a1.common.ui.pagestate.CardsState
import by.a1.common.ui.pagestate.PageStateHandler

import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

class CardsViewModel(
    private val scope: Scope = KTP.openRootScope().openSubScope(CardsViewModel::class.java),
    type: CardsType,
    recommendationContext: String? = null,
    contentTypes: List<ContentType> = emptyList(),
    private val cardsContext: CardsContext,
    private val favoritesManager: FavoritesManager = scope.getInstance(),
    private val continueWatchingRepository: ContinueWatchingRepository = scope.getInstance(),
) : ViewModel(), CanHandleScrollNearToEnd {

    /**
     * The same instance is passed to ObserveWithCards, so it must be declared before observeCards
     * because property initializers run in order.
     */
    val displayedListState: DisplayedListState = DisplayedListState()
    private val layoutConfigs: LayoutConfigs = scope.getInstance<ConfigRepository>().layoutConfigs

    /**
     * deleteItems is a lambda only for Favourites and ContinueWatching and null for every other
     * type. Favourites drops cards without a resourceId and removes the rest in one call.
     */
    val observeCards: ObserveCardsState =
        ObserveCardsState(
            scope = scope,
            observeWithCards = ObserveWithCards(
                scope = scope,
                type = type,
                contentTypes = contentTypes,
                cardsContext = cardsContext,
                recommendationContext = recommendationContext,
                displayedListState = displayedListState,
            ),
            deleteItems = when (type) {
                is CardsType.UserBased.Favourites -> { items ->
                    favoritesManager.removeFromFavorites(items.mapNotNull { card ->
                        ContentIdentity(
                            id = card.cardInfo.resourceId ?: return@mapNotNull null,
                            type = card.cardInfo.contentType,
                        )
                    })
                }

                is CardsType.UserBased.ContinueWatching -> { items ->
                    val mediaItemIds = arrayListOf<String>()
                    // Channel cards are removed one by one by watchProgressId, while other cards
                    // are gathered by resourceId for one batch call. For example, two channels and
                    // one movie give two single removals and one batch of one id.
                    items.forEach { item ->
                        if (item.cardInfo.contentType == ContentType.CHANNELS) {
                            // A channel card with no resourceId is skipped even if it has a
                            // watchProgressId.
                            item.cardInfo.resourceId ?: return@forEach
                            item.cardInfo.watchProgressId?.let { id ->
                                continueWatchingRepository.removeWatchProgress(id = id)
                            }
                        } else {
                            item.cardInfo.resourceId?.let { mediaItemIds.add(it) }
                        }
                    }
                    // Skips the batch call when no non-channel card had a resourceId.
                    if (mediaItemIds.isNotEmpty()) {
                        continueWatchingRepository.removeWatchProgresses(ids = mediaItemIds)
                    }
                    // Sent after all removals, even when nothing was removed.
                    WatchProgressChangedEvent.send()
                }

                else -> null
            },
        )

    /**
     * Needs observeCards to be initialized first, since its invoke result is the page content.
     */
    val stateHandler = PageStateHandler(
        content = observeCards(),
    )

    /**
     * getConfig is called on every read, so the value is not cached.
     */
    val layoutConfig: CardLayoutSettings
        get() = layoutConfigs.getConfig(cardsContext)

    /**
     * Only ever set to true here, and it is never reset.
     */
    val goBack: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Runs after stateHandler is assigned, which observeEmptyCards reads.
     */
    init {
        observeEmptyCards()
    }

    override fun handleScrollNearToEnd() {
        observeCards.handleScrollNearToEnd()
    }

    // Requests leaving the screen once a committed deletion has left no groups.
    private fun observeEmptyCards() {
        viewModelScope.launch {
            // combine waits until both flows have emitted, then re-checks on any emission from
            // either. A committed event followed later by an empty content update therefore also
            // triggers goBack.
            observeCards.deleteItemsUseCase.event.combine(stateHandler.contentFlow) { event, cardsState -> event to cardsState }
                .collect { (event, cardsState) ->
                    if (event is TransactionState.Committed && cardsState.selectionState.groups.isEmpty()) {
                        goBack.value = true
                    }
                }
        }
    }
}
