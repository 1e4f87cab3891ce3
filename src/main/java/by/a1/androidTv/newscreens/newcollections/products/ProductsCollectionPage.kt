/*
 * Renders the products collection screen by passing a view model built from the screen data to the
 * shared collection page.
 */
package by.a1.androidTv.newscreens.newcollections.products

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.lifecycle.viewmodel.compose.viewModel

import by.a1.androidTv.newscreens.newcollections.base.BaseCollectionPage
import by.a1.androidTv.newscreens.newcollections.products.viewmodel.ProductsCollectionPageViewModel
import by.a1.common.features.viewmodels.singleCollection.SingleCollectionScreenData

@Composable
fun ProductsCollectionPage(data: SingleCollectionScreenData?) {
    // The initializer runs only when this owner has no view model yet, so later data values are
    // not picked up.
    val vm: ProductsCollectionPageViewModel = viewModel {
        ProductsCollectionPageViewModel(data)
    }
    BaseCollectionPage(
        viewModel = vm,
        modifier = Modifier.testTag("products_collection_page")
    )
}
