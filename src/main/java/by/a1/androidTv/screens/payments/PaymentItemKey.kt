/*
 * Turns a per-item key function into an index-based one; an index outside the list throws
 * IndexOutOfBoundsException.
 */
package by.a1.androidTv.screens.payments

import by.a1.common.payments.PlanToPaymentMethod

class PaymentItemKey(
  val function: Function1<PlanToPaymentMethod, Any>,
  val list: List<PlanToPaymentMethod>,
) : Function1<Int, Any> {
  override fun invoke(index: Int): Any = function.invoke(list[index])
}
