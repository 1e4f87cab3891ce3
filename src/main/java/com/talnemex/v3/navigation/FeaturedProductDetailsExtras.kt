/*
 * Stores one featured product item in a Bundle as a Serializable under the key "featured_product".
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.features.featuredProducts.FeaturedProductItem

internal class FeaturedProductDetailsExtras(private val item: FeaturedProductItem) : (Bundle) -> Unit {
    override fun invoke(outState: Bundle) {
        outState.putSerializable("featured_product", item)
    }
}
