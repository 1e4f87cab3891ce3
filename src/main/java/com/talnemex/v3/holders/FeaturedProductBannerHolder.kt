package com.talnemex.v3.holders

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.core.graphics.drawable.toBitmap
import by.a1.common.content.products.items.FeaturedProductBannerItem
import by.a1.common.content.products.items.ProductFeatureItem
import by.a1.common.utils.onBackgroundHigh
import by.a1.smartphone.screens.products.holders.ProductFeatureList
import com.google.android.material.composethemeadapter.MdcTheme
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.R
import com.talnemex.widgets.BaseImageView

/**
 * The featured product's banner over the older product screens: its background image, title, subtitle and
 * features, laid out in the given root as the product details header is. onBitmapLoaded gets the loaded
 * background (the featured product screen colours its status bar from it).
 */
class FeaturedProductBannerHolder(
    root: ViewGroup,
    onBitmapLoaded: ((Bitmap) -> Unit)? = null
) {
    init {
        LayoutInflater.from(root.context).inflate(R.layout.item_featured_product_details_header, root, true)
    }

    private val image: BaseImageView = root.findViewById(R.id.image)
    private val title: TextView = root.findViewById(R.id.productTitle)
    private val subtitle: TextView = root.findViewById(R.id.subtitle)
    private val features = mutableStateOf<List<ProductFeatureItem>>(emptyList())

    init {
        root.findViewById<ComposeView>(R.id.composeFeaturesList).setContent {
            MdcTheme {
                ProductFeatureList(features.value, MaterialTheme.colors.onBackgroundHigh)
            }
        }
        onBitmapLoaded?.let { listener -> image.imageLoadedListener = { listener(it.toBitmap()) } }
    }

    fun show(item: FeaturedProductBannerItem) {
        image.setImageSource(item.backgroundUrl)
        title.setTextOrHide(item.title)
        subtitle.setTextOrHide(item.subtitle)
        features.value = item.features
    }
}
