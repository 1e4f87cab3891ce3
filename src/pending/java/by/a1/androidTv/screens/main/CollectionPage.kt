/*
 * Builds an Android TV collection screen. It obtains a CollectionViewModel keyed to a collection
 * id and resets that view model's focused list index once. It then renders the view model's state
 * through AndroidTvPageStateComposable into SingleCollection. The menu-related mutable states are
 * passed through unchanged, so the collection view reads and writes the same state as the
 * surrounding menu. Scroll events are reported back to the view model.
 */
package by.a1.androidTv.screens.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewmodel.compose.viewModel

import by.a1.androidTv.screens.base.AndroidTvPageStateComposable
import by.a1.androidTv.screens.main.menu.components.state.MenuSubpagesState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvChannelsState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvState
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.common.content.CardsContext
import by.a1.common.content.cardCollection.CardCollection
import by.a1.common.features.viewmodels.cardCollection.CollectionViewModel

import toothpick.ktp.KTP

@Composable
fun createCollectionPage(
    id: String?,
    collection: CardCollection? = null,
    menuState: MutableState<MenuUiState>,
    menuTvState: MutableState<MenuTvState>,
    menuTvChannelsState: MutableState<MenuTvChannelsState>,
    menuSubpagesState: MutableState<MenuSubpagesState>,
    focusedMenuIndex: MutableIntState,
    currentMenuPageId: MutableState<String?>,
) {
    // The factory runs only when no CollectionViewModel exists yet for this owner. The id comes
    // from collection when one is given, otherwise from id, which then must be non-null or !!
    // throws. A fresh subscope of the root toothpick scope is opened for the view model.
    val viewModel = viewModel<CollectionViewModel> {
        CollectionViewModel(
            CardsContext.CollectionId(collection?.id ?: id!!),
            collection,
            KTP.openRootScope().openSubScope(CollectionViewModel::class),
            false,
        )
    }

    // Keyed on Unit, this runs once each time the page enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.displayedListState.focusedIndexFlow.value = -1
    }

    // The lambda receives the state's data. A blank description is passed as null, so
    // SingleCollection treats it as absent rather than showing empty text.
    AndroidTvPageStateComposable(viewModel.stateHandler) { data ->
        SingleCollection(
            false,
            name = data.collection.name,
            description = data.collection.description?.takeIf { it.isNotBlank() },
            filters = data.filters,
            cardItems = data.cardsListState.items,
            isLoadingPage = data.cardsListState.isLoading,
            onScroll = viewModel::onScroll,
            scaffoldViewModel = viewModel,
            menuState = menuState,
            tvState = menuTvState,
            tvChannelsState = menuTvChannelsState,
            subpagesState = menuSubpagesState,
            focusedIndexState = focusedMenuIndex,
            activeGroupIdState = currentMenuPageId,
        )
    }
}
