/*
 * Writes the content under "item" and the purchase options under "options", and each cast throws
 * if that object is not Serializable.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.PurchaseOptions
import java.io.Serializable

internal class PurchaseOptionsArguments(
    private val content: ContentToPurchase,
    private val options: PurchaseOptions
) : Function1<Bundle, Unit> {

  override fun invoke(args: Bundle) {

    args.putSerializable("item", content as Serializable)
    args.putSerializable("options", options as Serializable)
  }
}
