package by.a1.smartphone

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import by.a1.common.payments.IndirectPaymentItem
import java.io.Serializable

/** Global actions of the nested graph navigation_payments; each hands the payment to its screen. */
class NavigationPaymentsDirections private constructor() {
    private data class ActionGlobalToPayment(
        override val actionId: Int,
        val payment: IndirectPaymentItem
    ) : NavDirections {
        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle
            get() = Bundle().apply {
                if (Parcelable::class.java.isAssignableFrom(IndirectPaymentItem::class.java)) {
                    putParcelable("payment", payment as Parcelable)
                } else {
                    putSerializable("payment", payment as Serializable)
                }
            }
    }

    companion object {
        fun actionGlobalToNewCardPayment(payment: IndirectPaymentItem): NavDirections =
            ActionGlobalToPayment(R.id.actionGlobalToNewCardPayment, payment)

        fun actionGlobalToCashPayment(payment: IndirectPaymentItem): NavDirections =
            ActionGlobalToPayment(R.id.actionGlobalToCashPayment, payment)

        fun actionGlobalToExternalPayment(payment: IndirectPaymentItem): NavDirections =
            ActionGlobalToPayment(R.id.actionGlobalToExternalPayment, payment)
    }
}
