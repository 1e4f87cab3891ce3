/*
 * Models the state of a payment as a serializable sealed hierarchy: pending for a plan, purchased,
 * idle, or failed with a reason. fromPayment turns a PaymentDto into one of these states. It
 * checks the pending flag before the error flag, so a dto marked as both counts as Pending. Error
 * codes map to ErrorReason values, whose string resources supply user-facing text when no server
 * message is usable.
 */
package by.a1.common.payments

import android.content.res.Resources

import by.a1.common.R
import by.a1.common.payments.dtos.PaymentDto

import com.talnemex.utils.Log

import java.io.Serializable

sealed class PaymentStatus : Serializable {

    data class Pending(val planId: String) : PaymentStatus()

    data object Purchased : PaymentStatus()

    data object Idle : PaymentStatus()

    data class Error(
        val reason: ErrorReason,
        val message: String? = null
    ) : PaymentStatus() {
        /**
         * The no-argument constructor gives an UNKNOWN reason with a null message.
         */
        constructor() : this(ErrorReason.UNKNOWN)

        fun getReasonMessage(resources: Resources): String {
            // A server message that is null, empty or only whitespace falls back to the localized
            // string for the reason.
            return if (message.isNullOrBlank()) {
                resources.getString(reason.textRes)
            } else {
                message
            }
        }
    }

    enum class ErrorReason(
        val textRes: Int
    ) {
        UNKNOWN(R.string.payment_error),
        INVALID_MSISDN(R.string.payment_error_invalid_msisdn),
        FORBIDDEN_MSISDN(R.string.payment_error_forbidden_msisdn),
        INSUFFICIENT_FUNDS(R.string.payment_error_insufficient_funds),
        OPERATION_FORBIDDEN(R.string.payment_error_operation_forbidden)
    }

    companion object {
        fun fromPayment(dto: PaymentDto, planId: String): PaymentStatus = when {
            dto.isPending -> Pending(planId)
            dto.isError -> Error(
                parseErrorReason(dto.errorReason?.code),
                dto.errorReason?.message
            )
            else -> Purchased
        }

        private fun parseErrorReason(reasonCode: String?): ErrorReason {
            Log.d(this, "parseErrorReason $reasonCode")
            // Matching ignores case, so "INVALID_MSISDN" maps the same as "invalid_msisdn". A null
            // or unrecognized code becomes UNKNOWN.
            return when (reasonCode?.lowercase()) {
                "invalid_msisdn" -> ErrorReason.INVALID_MSISDN
                "forbidden_msisdn" -> ErrorReason.FORBIDDEN_MSISDN
                "operation_forbidden" -> ErrorReason.OPERATION_FORBIDDEN
                "insufficient_funds" -> ErrorReason.INSUFFICIENT_FUNDS
                else -> ErrorReason.UNKNOWN
            }
        }
    }
}
