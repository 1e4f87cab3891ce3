/*
 * Binds one product to a featured-product row: the banner's title, subtitle and image, a subscribe
 * button, and a Compose list of the product's features inside the view. Each bind call sets the
 * button's listener, its enabled state and its text from the item's payment status, then sets
 * Compose content that draws up to three features. Each feature gets a round dot in the text
 * colour.
 */
package by.a1.smartphone.screens.products.holders

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import by.a1.common.R
import by.a1.common.content.products.items.ProductFeatureItem
import by.a1.common.content.purchasableContent.Purchasable.Product
import by.a1.common.payments.PaymentStatus
import by.a1.common.payments.formatPlanPrice
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.databinding.ItemFeaturedProductBinding
import com.google.android.material.composethemeadapter.MdcTheme

/**
 * Keeps onSubscribeClick for the button, while onItemClick goes to the base class with the binding
 * built from root.
 */
class ProductViewHolder(
    root: View,
    private val onSubscribeClick: (Product) -> Unit,
    onItemClick: (Product) -> Unit
) : ViewBindingViewHolder<ItemFeaturedProductBinding, Product>(
    ItemFeaturedProductBinding.bind(root),
    onItemClick
) {
    /**
     * This can run again on the same holder for another product, so every view state it touches is
     * set here each time.
     */
    override fun bind(item: Product): Unit = with(binding) {
        title.text = item.banner?.title
        subtitle.text = item.banner?.subtitle

        // The lambda captures this item, and a later bind replaces it, so a click reports the
        // product last bound.
        subscribeButton.setOnClickListener {
            onSubscribeClick(item)
        }

        // Both branches set isEnabled, so a holder that once showed a Purchased product is enabled
        // again for a product that isn't. With no bestPlan, or no formatted action text, the text
        // is null.
        subscribeButton.text = when (item.paymentStatus) {
            PaymentStatus.Purchased -> {
                subscribeButton.isEnabled = false
                resources.getString(R.string.subscribed)
            }
            else -> {
                subscribeButton.isEnabled = true
                item.bestPlan?.formatPlanPrice(resources = resources)?.actionText
            }
        }

        image.setImageSource(item.banner?.posterUrl)
        // A null banner or feature list becomes an empty list, so the column draws nothing.
        composeFeaturesList.setContent {
            MdcTheme {
                ProductFeatureList(
                    features = item.banner?.features.orEmpty(),
                    textColor = colorResource(R.color.on_surface_emphasis_medium)
                )
            }
        }
    }
}

/**
 * Five features show the first three, and two features show both.
 */
@Composable
fun ProductFeatureList(features: List<ProductFeatureItem>, textColor: Color) =
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Only the first three features are shown.
        features.asSequence().take(3).forEach {
            ProductFeature(feature = it, textColor = textColor)
        }
    }

@Composable
fun ProductFeature(feature: ProductFeatureItem, textColor: Color) =
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The dot is a circle of the size from products_list_dot_size, filled with the text
        // colour.
        Box(
            modifier = Modifier
                .size(dimensionResource(R.dimen.products_list_dot_size))
                .clip(CircleShape)
                .background(textColor)
                .padding(top = dimensionResource(R.dimen.margin_tiny)),
        )
        // The feature name is cut to one line.
        Text(
            text = feature.name,
            color = textColor,
            modifier = Modifier.padding(
                horizontal = dimensionResource(R.dimen.margin_small),
                vertical = dimensionResource(R.dimen.margin_micro)
            ),
            maxLines = 1,
            style = MaterialTheme.typography.body2,
        )
    }
