package by.a1.smartphone.screens.productDetails.holders

import android.view.View
import androidx.compose.runtime.mutableStateOf
import by.a1.common.content.products.items.ProductFeatureItem
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.common.utils.onBackgroundHigh
import by.a1.smartphone.databinding.ItemFeaturedProductDetailsHeaderBinding
import by.a1.smartphone.screens.productDetails.ProductHeaderDescriptionItem
import by.a1.smartphone.screens.products.holders.ProductFeatureList
import com.google.android.material.composethemeadapter.MdcTheme
import com.talnemex.kotlin.extensions.view.setTextOrHide
import androidx.compose.material.MaterialTheme

class ProductHeaderViewHolder(root: View) : ViewBindingViewHolder<ItemFeaturedProductDetailsHeaderBinding, ProductHeaderDescriptionItem>(ItemFeaturedProductDetailsHeaderBinding.bind(root)) {

    /**
     * Compose content is set once in init. Bind writes to this state to trigger recomposition. It
     * is null before the first bind and renders as an empty list.
     */
    private val featuresState = mutableStateOf<List<ProductFeatureItem>?>(null)

    init {
        binding.composeFeaturesList.setContent {
            MdcTheme {
                ProductFeatureList(
                    featuresState.value ?: emptyList(),
                    MaterialTheme.colors.onBackgroundHigh
                )
            }
        }
    }

    override fun bind(item: ProductHeaderDescriptionItem) {
        binding.image.setImageSource(item.banner?.backgroundUrl)
        binding.productTitle.setTextOrHide(item.banner?.title)
        binding.subtitle.setTextOrHide(item.banner?.subtitle)

        // A missing banner sets an empty list, so a reused holder does not keep the previous
        // product's features.
        featuresState.value = item.banner?.features ?: emptyList()
    }
}
