/*
 * Supplies the favorites block as a flow by asking the view model's getBlocksWithItems to load
 * favorites for the given block type.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.content.favorites.FavoritesBlockItem
import by.a1.common.content.pages.dtos.PageBlockType
import kotlinx.coroutines.flow.Flow

internal class FavoritesChannelsSource(
    private val viewModel: MainAndroidTvViewModel,
    private val blockType: PageBlockType.Favorites
) {

    suspend operator fun invoke(): Flow<FavoritesBlockItem> = viewModel.getBlocksWithItems.loadFavorites(blockType = blockType)
}
