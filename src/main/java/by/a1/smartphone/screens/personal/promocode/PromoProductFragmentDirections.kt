/*
 * Builds the navigation action from the promo product screen to the payment loader, passing one
 * PaymentDirection under the key "paymentDirection", which it writes with the same
 * Parcelable-then-Serializable check as the argument classes.
 */
package by.a1.smartphone.screens.personal.promocode

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import by.a1.common.helpers.payment.PaymentDirection
import by.a1.smartphone.R
import java.io.Serializable

/**
 * The private constructor leaves the companion factory as the only way to get directions.
 */
class PromoProductFragmentDirections private constructor() {
  private data class ActionPromoProductToPaymentLoader(
    val paymentDirection: PaymentDirection
  ) : NavDirections {
    override val actionId: Int = R.id.actionPromoProductToPaymentLoader

    /**
     * The Bundle is rebuilt on every access, so each read returns a new copy.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(PaymentDirection::class.java)) {
          result.putParcelable("paymentDirection", this.paymentDirection as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PaymentDirection::class.java)) {
          result.putSerializable("paymentDirection", this.paymentDirection as Serializable)
        } else {
          throw UnsupportedOperationException(PaymentDirection::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object {
    /**
     * Returns the action as the NavDirections interface, which hides the private data class.
     */
    fun actionPromoProductToPaymentLoader(paymentDirection: PaymentDirection): NavDirections =
          ActionPromoProductToPaymentLoader(paymentDirection)
  }
}
