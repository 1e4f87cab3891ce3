/*
 * Builds the navigation actions that leave the payment-methods screen. The product-details action
 * is defined here, while the three payment actions delegate to the global actions in
 * NavigationPaymentsDirections, each taking the chosen IndirectPaymentItem.
 */
package by.a1.smartphone.screens.payments.paymentMethods

import android.os.Bundle
import androidx.navigation.NavDirections
import by.a1.common.payments.IndirectPaymentItem
import by.a1.smartphone.NavigationPaymentsDirections
import by.a1.smartphone.R

class PaymentMethodsFragmentDirections private constructor() {
    companion object {
        fun actionPaymentMethodsToProductDetails(productId: String): NavDirections {
            return ActionPaymentMethodsToProductDetails(productId)
        }

        fun actionGlobalToNewCardPayment(payment: IndirectPaymentItem): NavDirections {
            return NavigationPaymentsDirections.actionGlobalToNewCardPayment(payment)
        }

        fun actionGlobalToCashPayment(payment: IndirectPaymentItem): NavDirections {
            return NavigationPaymentsDirections.actionGlobalToCashPayment(payment)
        }

        fun actionGlobalToExternalPayment(payment: IndirectPaymentItem): NavDirections {
            return NavigationPaymentsDirections.actionGlobalToExternalPayment(payment)
        }
    }

    /**
     * Pairs the fixed action id with a productId argument; as a data class, two instances with the
     * same productId compare equal.
     */
    private data class ActionPaymentMethodsToProductDetails(val productId: String) : NavDirections {
        override val actionId: Int
            get() = R.id.actionPaymentMethodsToProductDetails

        /**
         * A new Bundle is built on every read of arguments, holding only the productId key.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("productId", this.productId)
                return result
            }
    }
}
