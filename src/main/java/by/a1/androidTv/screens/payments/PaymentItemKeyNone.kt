/*
 * Key function that ignores its argument and always returns null.
 */
package by.a1.androidTv.screens.payments

object PaymentItemKeyNone : Function1<Any?, Void?> {
  override fun invoke(index: Any?): Void? = null
}
