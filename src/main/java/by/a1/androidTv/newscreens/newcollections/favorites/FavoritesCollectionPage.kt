/*
 * Shows the favorites collection screen by giving the shared collection page layout a favorites
 * view model built from the given screen data.
 */
package by.a1.androidTv.newscreens.newcollections.favorites

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.lifecycle.viewmodel.compose.viewModel

import by.a1.androidTv.newscreens.newcollections.base.BaseCollectionPage
import by.a1.androidTv.newscreens.newcollections.favorites.viewmodel.FavoritesCollectionPageViewModel
import by.a1.common.features.viewmodels.singleCollection.SingleCollectionScreenData

@Composable
fun FavoritesCollectionPage(data: SingleCollectionScreenData?) {
    // The factory lambda runs only when this owner has no such view model yet, so a recomposition
    // with different data keeps the first instance and its data.
    val viewModel: FavoritesCollectionPageViewModel = viewModel {
        FavoritesCollectionPageViewModel(data)
    }

    BaseCollectionPage(
        viewModel = viewModel,
        modifier = Modifier.testTag("favorites_collection_page")
    )
}
