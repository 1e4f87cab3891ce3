/*
 * Puts the content to purchase under "item", and the cast throws if it is not Serializable.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.v3.items.ContentToPurchase
import java.io.Serializable

internal class ProductsByContentArguments(private val content: ContentToPurchase) :
    Function1<Bundle, Unit> {

  override fun invoke(args: Bundle) {

    args.putSerializable("item", content as Serializable)
  }
}
