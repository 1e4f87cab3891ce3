/*
 * Binds a product header block: a banner image, a title, a subtitle and a Compose list of feature
 * items. The Compose content is set once in init and reads a mutable state holder. Because of
 * that, bindItem only updates the state to recompose the list and never calls setContent again.
 */
package com.talnemex.smartphone.screens.productDetails.holders

import android.view.View
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.mutableStateOf
import com.google.android.material.composethemeadapter.MdcTheme
import com.talnemex.common.content.products.items.ProductFeatureItem
import com.talnemex.common.utils.BaseBlockViewHolder
import com.talnemex.common.utils.featureColor
import com.talnemex.kotlin.extensions.view.setTextOrGone
import com.talnemex.smartphone.screens.products.holders.ProductFeaturesList
import com.talnemex.smartphone.screens.productDetails.ProductHeaderItem
import databinding.ProductHeaderBinding

class ProductHeaderViewHolder(root: View) :
    BaseBlockViewHolder<ProductHeaderBinding, ProductHeaderItem>(ProductHeaderBinding.bind(root)) {

    private val features = mutableStateOf<List<ProductFeatureItem>?>(null)

    init {
        binding.composeView.setContent {
            MdcTheme {
                ProductFeaturesList(
                    features.value ?: emptyList(), featureColor(MaterialTheme.colors)
                )
            }
        }
    }

    override fun bindItem(item: ProductHeaderItem) {
        binding.apply {
            image.setImageUrl(item.banner?.background)
            productTitle.setTextOrGone(item.banner?.title)
            subtitle.setTextOrGone(item.banner?.subtitle)
            // A missing banner or feature list becomes an empty list, so a recycled holder clears
            // the previous product's features.
            features.value = item.banner?.features ?: emptyList()
        }
    }
}
