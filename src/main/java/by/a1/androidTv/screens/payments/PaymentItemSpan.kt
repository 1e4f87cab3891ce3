/*
 * Turns a per-item grid span function into the index-based form by looking each index up in the
 * list and passing the span scope through unchanged.
 */
package by.a1.androidTv.screens.payments

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import by.a1.common.payments.PlanToPaymentMethod

class PaymentItemSpan(
  val function: Function2<LazyGridItemSpanScope, PlanToPaymentMethod, GridItemSpan>,
  val list: List<PlanToPaymentMethod>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
  override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
    function.invoke(scope, list[index])
}
