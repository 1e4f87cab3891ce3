/*
 * Stores the product info under "item", cast to Serializable, so the info must implement that
 * interface.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.features.products.ProductInfo
import java.io.Serializable

internal class ProductDescriptionArguments(private val info: ProductInfo) : Function1<Bundle, Unit> {
  override fun invoke(args: Bundle) {
    args.putSerializable("item", info as Serializable)
  }
}
