/*
 * Stores the product under "product", and the cast throws ClassCastException if the item is not
 * Serializable.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import by.a1.common.payments.NamedItem
import java.io.Serializable

internal class ProductContentArguments(private val product: NamedItem) : Function1<Bundle, Unit> {

  override fun invoke(args: Bundle) {

    args.putSerializable("product", product as Serializable)
  }
}
