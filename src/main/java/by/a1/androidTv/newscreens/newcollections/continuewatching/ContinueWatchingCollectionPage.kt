/*
 * Shows the continue-watching collection page by building its view model from the given screen
 * data and passing it to the shared base collection page, tagged for UI tests. The factory runs
 * only when the owner holds no such view model yet, so an existing view model keeps the data it
 * was first created with.
 */
package by.a1.androidTv.newscreens.newcollections.continuewatching

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import by.a1.androidTv.newscreens.newcollections.base.BaseCollectionPage
import by.a1.androidTv.newscreens.newcollections.continuewatching.viewmodel.ContinueWatchingCollectionViewModel
import by.a1.common.features.viewmodels.singleCollection.SingleCollectionScreenData

@Composable
fun ContinueWatchingCollectionPage(data: SingleCollectionScreenData?) {
    val viewModel: ContinueWatchingCollectionViewModel = viewModel(
        factory = viewModelFactory {
            initializer {
                ContinueWatchingCollectionViewModel(data)
            }
        }
    )

    BaseCollectionPage(
        viewModel = viewModel,
        modifier = Modifier.testTag("continue_watching_collection_page")
    )
}
