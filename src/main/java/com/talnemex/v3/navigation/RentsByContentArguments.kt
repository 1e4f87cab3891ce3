/*
 * Writes the content under "item" and the rent plan type under "type" as its name string, so
 * renaming a type changes the stored value.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.PaymentPlan
import java.io.Serializable

internal class RentsByContentArguments(
    private val content: ContentToPurchase,
    private val type: PaymentPlan.RentPlan.Type
) : Function1<Bundle, Unit> {

  override fun invoke(args: Bundle) {

    args.putSerializable("item", content as Serializable)
    args.putString("type", type.name)
  }
}
