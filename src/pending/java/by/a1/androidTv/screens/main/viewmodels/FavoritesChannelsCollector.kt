/*
 * Collects the favorites block and keeps the view model's favorites category in sync with it. A
 * null or empty item list removes the category. Otherwise a TvPages built from the cards is
 * stored, placed at the front of tvPages and passed to the TvX state. collectLatest drops work on
 * an older block when a newer one arrives, and every handled block ends by clearing the
 * short-channel loading flag.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.MenuTvChannelType
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvPages
import by.a1.common.content.favorites.FavoritesBlockItem
import by.a1.common.content.pages.dtos.PageBlockType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class FavoritesChannelsCollector(
    private val viewModel: MainAndroidTvViewModel,
    private val blockType: PageBlockType.Favorites
) {

    suspend operator fun invoke(flow: Flow<FavoritesBlockItem>) {

        flow.collectLatest { favoritesItem ->

            val cardItems = favoritesItem?.items
            if (cardItems == null) {
                viewModel.removeFavoriteTvCategory()
            } else {
                val items = cardItems.map { it.cardInfo }

                if (items.isNotEmpty()) {
                    val favoritesCards = TvPages(
                        id = blockType.id,
                        title = blockType.title,
                        pages = items,
                        type = MenuTvChannelType.FAVORITES,
                        page = "favorite-channel"
                    )

                    if (favoritesCards != viewModel.favoritesTv.value) {
                        viewModel.favoritesTv.value = favoritesCards
                    }

                    // Any existing favorites entry is removed before prepending, so repeated
                    // blocks never leave two favorites categories in the list.
                    viewModel.tvPages.value.toMutableList().also {
                        it.removeAll { category -> category.type == MenuTvChannelType.FAVORITES }

                        // The favorites category always goes first
                        viewModel.favoritesTv.value?.let { favorites ->
                            viewModel.tvPages.value = listOf(favorites) + it
                        }
                    }

                    viewModel.changeTvXState(
                        favoritesChannels = items
                    )
                } else {
                    viewModel.removeFavoriteTvCategory()
                }
            }

            // Runs after both branches, so the loading flag clears even when favorites are
            // removed.
            viewModel.needShortChannelLoading(false)
        }
    }
}
