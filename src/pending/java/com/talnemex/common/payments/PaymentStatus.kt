/*
 * Models the outcome of a payment as a serializable sealed hierarchy and maps a server payment DTO
 * onto it. toStatus checks the pending flag before the error flag, so a DTO with both set becomes
 * Pending, and a DTO with neither becomes Purchased. Error codes are lowercased and matched
 * against a fixed set, with UNKNOWN as the fallback.
 */
package com.talnemex.common.payments

import android.content.res.Resources

import com.talnemex.common.StringRes
import com.talnemex.common.payments.dtos.PaymentDto
import com.talnemex.utils.Log

import java.io.Serializable
import java.util.Locale

sealed class PaymentStatus : Serializable {
    object Idle : PaymentStatus()

    data class Pending(val planId: String) : PaymentStatus()
    object Purchased : PaymentStatus()
    data class Error(
        private val reason: ErrorReason = ErrorReason.UNKNOWN,
        private val message: String? = null,
    ) :
        PaymentStatus() {
        /**
         * A null or blank server message falls back to the localized text for the reason, so the
         * caller always gets displayable text.
         */
        fun resolveMessage(resources: Resources) =
            message?.takeIf { it.isNotBlank() } ?: resources.getString(reason.textRes)
    }

    companion object {
        fun toStatus(dto: PaymentDto, planId: String): PaymentStatus = when {
            dto.isPending -> Pending(planId)
            dto.isError -> Error(
                reason = parseErrorReason(dto.errorReason?.code),
                message = dto.errorReason?.message
            )

            else -> Purchased
        }

        /**
         * A null code still reaches the when, because let runs on the nullable result, and maps to
         * UNKNOWN; the warning is logged on every call, including successful matches.
         */
        private fun parseErrorReason(reason: String?) = reason?.lowercase(Locale.getDefault()).let {
            Log.w(this) { "parseErrorReason $reason" }
            when (it) {
                "invalid_msisdn" -> ErrorReason.INVALID_MSISDN
                "forbidden_msisdn" -> ErrorReason.FORBIDDEN_MSISDN
                "operation_forbidden" -> ErrorReason.OPERATION_FORBIDDEN
                "insufficient_funds" -> ErrorReason.INSUFFICIENT_FUNDS
                else -> ErrorReason.UNKNOWN
            }
        }
    }

    /**
     * Each reason holds the string resource id that resolveMessage shows when the server sends no
     * message.
     */
    enum class ErrorReason(val textRes: Int) {
        UNKNOWN(StringRes.payment_error_unknown),
        INVALID_MSISDN(StringRes.payment_error_invalid_msisdn),
        FORBIDDEN_MSISDN(StringRes.payment_error_forbidden_msisdn),
        INSUFFICIENT_FUNDS(StringRes.payment_error_insufficient_funds),
        OPERATION_FORBIDDEN(StringRes.payment_error_operation_forbidden),
    }
}
