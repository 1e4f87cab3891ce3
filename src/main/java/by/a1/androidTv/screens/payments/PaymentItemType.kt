/*
 * Turns a per-item content-type function into an index-based one by looking each index up in the
 * list.
 */
package by.a1.androidTv.screens.payments

import by.a1.common.payments.PlanToPaymentMethod

class PaymentItemType(
  val function: Function1<PlanToPaymentMethod, Any?>,
  val list: List<PlanToPaymentMethod>,
) : Function1<Int, Any?> {
  override fun invoke(index: Int): Any? = function.invoke(list[index])
}
