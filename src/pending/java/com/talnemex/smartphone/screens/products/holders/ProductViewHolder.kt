/*
 * Binds a product block that shows banner text, a poster, a subscribe button and a short feature
 * list drawn with Compose. The holder sets up its ComposeView once in init, reading a
 * MutableState. Each onBind writes the item's features into that state, and the Compose content
 * recomposes with the new list. The button shows either a disabled purchased label or the best
 * plan's compact text, and a click hands the current item to onSubscribeClick.
 */
package com.talnemex.smartphone.screens.products.holders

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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import com.google.android.material.composethemeadapter.MdcTheme
import com.talnemex.common.ColorRes
import com.talnemex.common.CommonDimens
import com.talnemex.common.StringRes
import com.talnemex.common.content.products.items.ProductFeatureItem
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.payments.PaymentStatus
import com.talnemex.common.utils.BaseBlockViewHolder
import com.talnemex.smartphone.screens.payments.create
import databinding.ProductBinding

class ProductViewHolder(
    root: View,
    private val onSubscribeClick: (item: Purchasable.Product) -> Unit,
    onItemClick: (item: Purchasable.Product) -> Unit
) : BaseBlockViewHolder<ProductBinding, Purchasable.Product>(
    ProductBinding.bind(root),
    onItemClick
) {
    /**
     * Null until the first bind, and the composable treats null as an empty list, so the block
     * shows no features before data arrives.
     */
    private val featureList: MutableState<List<ProductFeatureItem>?> = mutableStateOf(null)

    init {
        with(binding) {
            composeView.setContent {
                MdcTheme {
                    ProductFeatureList(
                        featureList.value ?: emptyList(),
                        colorResource(ColorRes.productFeature)
                    )
                }
            }
        }
    }

    override fun onBind(item: Purchasable.Product) {
        binding.title.text = item.banner?.title
        binding.subtitle.text = item.banner?.subtitle
        // Set on every bind because holders are reused, so a click reports the item now shown
        // rather than an earlier one.
        binding.button.setOnClickListener { onSubscribeClick(item) }
        // Both branches set isEnabled, so a reused holder that once showed a purchased item is
        // enabled again for one that is not purchased. When bestPlan is null the label becomes
        // null and the button has no text.
        binding.button.text = if (item.paymentStatus == PaymentStatus.Purchased) {
            binding.button.isEnabled = false
            context.getString(StringRes.purchased)
        } else {
            binding.button.isEnabled = true
            val plan = item.bestPlan
            plan?.let {
                it.create(
                    context,
                    compact = true
                ).text
            }
        }
        binding.image.loadImage(item.banner?.poster)
        // Writing the state recomposes the feature list, and a missing banner or feature list
        // clears it to empty.
        featureList.value = item.banner?.features ?: listOf()
    }
}

@Composable
fun ProductFeature(feature: ProductFeatureItem, color: Color) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Round marker in front of the feature name
        Box(
            modifier = Modifier
                .size(dimensionResource(CommonDimens.featureMarkerSize))
                .clip(CircleShape)
                .background(color)
                .padding(top = dimensionResource(id = CommonDimens.featureMarkerTopPadding))
        )
        Text(
            text = feature.name,
            modifier = Modifier.padding(
                horizontal = dimensionResource(CommonDimens.featureTextHorizontalPadding),
                vertical = dimensionResource(CommonDimens.featureTextVerticalPadding)
            ),
            color = color,
            maxLines = 1,
            style = MaterialTheme.typography.body1
        )
    }
}

@Composable
fun ProductFeatureList(features: List<ProductFeatureItem>, color: Color) {
    Column {
        // Shows at most the first three features, so a list of five renders three rows and a list
        // of two renders two.
        features.asSequence().take(3).forEach {
            ProductFeature(feature = it, color = color)
        }
    }
}
