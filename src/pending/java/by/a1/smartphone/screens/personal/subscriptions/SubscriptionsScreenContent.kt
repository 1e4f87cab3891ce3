package by.a1.smartphone.screens.personal.subscriptions

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import by.a1.common.content.subscriptions.SubscriptionsState
import by.a1.smartphone.R
import by.a1.smartphone.util.composables.lazyColumnBottomContentPadding

@Composable
internal fun SubscriptionsFragment.SubscriptionsScreenContent(
  state: SubscriptionsState,
) {
  LazyColumn(
    modifier = Modifier
      .fillMaxSize()
      .padding(bottom = lazyColumnBottomContentPadding()),
    contentPadding = PaddingValues(
      top = dimensionResource(R.dimen.margin_small),
      bottom = dimensionResource(R.dimen.margin_small),
    ),
  ) {
    // Lazy list keys must be unique across the whole list, so the fixed rows use string resource
    // ids. These must not clash with any subscription or product id.
    item(key = R.string.my_subscriptions) {
      SectionTitle(R.string.my_subscriptions)
    }

    // The header always shows, and this placeholder appears only when the list is empty.
    if (state.subscriptions.isEmpty()) {
      item(key = R.string.no_active_subscriptions) {
        NoContentText(R.string.no_active_subscriptions)
      }
    }

    // A subscription id repeated in the list would break the unique-key rule.
    items(
      items = state.subscriptions,
      key = { subscription -> subscription.id },
    ) { subscription ->
      Subscription(subscription)
    }

    item(key = R.string.available_subscriptions) {
      SectionTitle(R.string.available_subscriptions)
    }

    if (state.availableProducts.isEmpty()) {
      item(key = R.string.no_available_products) {
        NoContentText(R.string.no_available_products)
      }
    }

    items(
      items = state.availableProducts,
      key = { product -> product.id },
    ) { product ->
      Product(product)
    }
  }
}
