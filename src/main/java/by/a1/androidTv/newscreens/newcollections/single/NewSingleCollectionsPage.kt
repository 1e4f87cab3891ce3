/*
 * Shows the single-collection screen by creating a NewSingleCollectionPageViewModel for the given
 * id and passing it to BaseCollectionPage, which draws the shared collection layout.
 */
package by.a1.androidTv.newscreens.newcollections.single

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.lifecycle.viewmodel.compose.viewModel

import by.a1.androidTv.newscreens.newcollections.base.BaseCollectionPage
import by.a1.androidTv.newscreens.newcollections.single.viewmodel.NewSingleCollectionPageViewModel

@Composable
fun NewSingleCollectionsPage(collectionId: String?) {
    val viewModel: NewSingleCollectionPageViewModel = viewModel {
        // A null collectionId becomes an empty string, and this factory runs only when no view
        // model of this type is already stored for the owner.
        NewSingleCollectionPageViewModel(collectionId.orEmpty())
    }

    BaseCollectionPage(
        viewModel = viewModel,
        modifier = Modifier.testTag("single_collection_page")
    )
}
