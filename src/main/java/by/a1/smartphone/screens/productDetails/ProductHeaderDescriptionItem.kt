/*
 * Pairs a nullable product description with a nullable banner as one list item.
 */
package by.a1.smartphone.screens.productDetails

import by.a1.common.content.products.items.FeaturedProductBannerItem
import by.a1.common.content.products.items.FeaturedProductDescriptionItem
import com.talnemex.difflist.WithId

data class ProductHeaderDescriptionItem(
    val desc: FeaturedProductDescriptionItem?,
    val banner: FeaturedProductBannerItem?
) : WithId {
    /**
     * Every instance returns this same id, whatever desc or banner hold.
     */
    override val id: String
        get() = "ProductHeaderDescriptionItem"
}
