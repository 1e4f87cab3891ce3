/*
 * Writes the product id under the "id" key of the given bundle.
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class ProductDetailsInfoArguments(private val id: String) : Function1<Bundle, Unit> {
  override fun invoke(args: Bundle) {
    args.putString("id", id)
  }
}
