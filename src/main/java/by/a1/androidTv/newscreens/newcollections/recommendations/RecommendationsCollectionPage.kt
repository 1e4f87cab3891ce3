/*
 * Builds the recommendations collection screen. It reads the current ViewModelStoreOwner, gets or
 * creates a RecommendationsCollectionPageViewModel in that owner's store for the given screen
 * data, and passes it to BaseCollectionPage with a test tag.
 */
package by.a1.androidTv.newscreens.newcollections.recommendations

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import by.a1.androidTv.newscreens.newcollections.base.BaseCollectionPage
import by.a1.androidTv.newscreens.newcollections.recommendations.viewmodel.RecommendationsCollectionPageViewModel
import by.a1.common.features.viewmodels.singleCollection.SingleCollectionScreenData

@Composable
fun RecommendationsCollectionPage(data: SingleCollectionScreenData?) {
    val owner = LocalViewModelStoreOwner.current
    // With no owner in the composition, this throws an IllegalStateException, because the view
    // model would have no store to live in.
    if (owner == null) {
        error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
    }
    val viewModel: RecommendationsCollectionPageViewModel = viewModel(
        viewModelStoreOwner = owner,
        factory = viewModelFactory {
            // The initializer runs only when the owner's store has no instance of this type yet.
            // Later recompositions with different data reuse the existing view model, so the new
            // data is not passed to it.
            initializer {
                RecommendationsCollectionPageViewModel(data)
            }
        }
    )
    BaseCollectionPage(
        viewModel = viewModel,
        modifier = Modifier.testTag("recommendations_collection_page")
    )
}
