/*
 * Product id, description, optional banner and plans, Serializable, so every property value must
 * itself be serializable when written.
 */
package com.talnemex.features.products

import by.a1.common.content.products.items.FeaturedProductBannerItem
import by.a1.common.content.products.items.FeaturedProductDescriptionItem
import com.talnemex.v3.items.ProductPlans
import java.io.Serializable

data class ProductInfo(
        val id: String,
        val description: FeaturedProductDescriptionItem,
        val banner: FeaturedProductBannerItem?,
        val plans: ProductPlans
) : Serializable
