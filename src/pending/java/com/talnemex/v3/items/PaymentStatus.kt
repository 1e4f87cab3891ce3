/*
 * Models a payment's state as one of four serializable cases and maps a PaymentDto onto them.
 * fromPayment picks the case from the DTO's pending and error flags. For errors, it passes the
 * DTO's reason code to parseErrorReason, which picks an ErrorReason whose textRes is the string
 * resource for the message.
 */
package com.talnemex.v3.items

import com.talnemex.lib.R
import com.talnemex.utils.Log
import by.a1.common.payments.dtos.PaymentDto

import java.io.Serializable

sealed class PaymentStatus : Serializable {
    /**
     * Holds the plan id passed to fromPayment, not one read from the DTO.
     */
    data class Pending(val planId: String) : PaymentStatus()
    object Purchased : PaymentStatus()
    object Idle : PaymentStatus()
    /**
     * The UNKNOWN default means an Error built without arguments shows the generic payment_error
     * text.
     */
    data class Error(val reason: ErrorReason = ErrorReason.UNKNOWN) : PaymentStatus()

    enum class ErrorReason(val textRes: Int) {
        UNKNOWN(R.string.payment_error),
        INVALID_MSISDN(R.string.payment_error_invalid_msisdn),
        FORBIDDEN_MSISDN(R.string.payment_error_forbidden_msisdn),
        INSUFFICIENT_FUNDS(R.string.payment_error_insufficient_funds),
        OPERATION_FORBIDDEN(R.string.payment_error_operation_forbidden)
    }

    companion object {
        /**
         * Pending is checked before error. Anything that is neither is treated as purchased.
         */
        fun fromPayment(dto: PaymentDto, planId: String): PaymentStatus =
            when {
                dto.isPending() -> Pending(planId)
                // When the DTO has no errorReason at all, the safe call passes a null code.
                dto.isError() -> Error(parseErrorReason(dto.errorReason?.code))
                else -> Purchased
            }

        private fun parseErrorReason(reasonCode: String?): ErrorReason {
            // Logs the raw code before it is lowercased and matched.
            Log.d(this) { "parseErrorReason $reasonCode" }
            // Codes are matched without regard to case. A null or unrecognised code falls back to
            // UNKNOWN.
            return when (reasonCode?.toLowerCase()) {
                "invalid_msisdn" -> ErrorReason.INVALID_MSISDN
                "forbidden_msisdn" -> ErrorReason.FORBIDDEN_MSISDN
                "operation_forbidden" -> ErrorReason.OPERATION_FORBIDDEN
                "insufficient_funds" -> ErrorReason.INSUFFICIENT_FUNDS
                else -> ErrorReason.UNKNOWN
            }
        }
    }
}
