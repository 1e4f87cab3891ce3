/*
 * Stores the series under "item" and the seasons under "seasons", wrapping the raw list in
 * ListWrapper before it is cast to Serializable.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.v3.items.ContentToPurchase
import java.io.Serializable

internal class PurchaseOptionsBySeasonsArguments(
    private val series: ContentToPurchase,
    private val seasons: List<*>
) : Function1<Bundle, Unit> {

  override fun invoke(args: Bundle) {

    args.putSerializable("item", series as Serializable)
    args.putSerializable("seasons", ListWrapper(seasons) as Serializable)
  }
}
