/*
 * Shows one card collection on screen by building a view model for the given collection id and
 * handing it to the shared base collection page, tagged for UI tests.
 */
package by.a1.androidTv.newscreens.newcollections.collections

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.lifecycle.viewmodel.compose.viewModel
import by.a1.androidTv.newscreens.newcollections.base.BaseCollectionPage
import by.a1.androidTv.newscreens.newcollections.collections.viewmodel.NewCollectionPageViewModel

@Composable
fun NewCollectionsPage(
  collectionId: String?,
) {
  // A null collection id becomes an empty string, and the initializer runs only when this owner
  // holds no such view model yet.
  val viewModel = viewModel(initializer = { NewCollectionPageViewModel(collectionId.orEmpty()) })

  BaseCollectionPage(
    viewModel,
    modifier = Modifier.testTag("collections_page"),
  )
}
