/*
 * Lists the states the card payment web form reports, each tied to the code string the form sends.
 * Flags group the states: LOADING, CREATING and PROCESSING count as in progress, and COMPLETED and
 * SUCCESS count as finished.
 */
package com.talnemex.smartphone.screens.payments.indirectPayments.newCardPayment

enum class NewCardPaymentStatus(val code: String) {
    LOADING("loading"),
    IDLE("loaded"),
    CREATING("transaction-creating"),
    PROCESSING("transaction-waiting"),
    ERROR("transaction-error"),
    COMPLETED("transaction-completed"),
    SUCCESS("transaction-success"),
    ;

    val isInProgress: Boolean
        get() = isLoading || isCreating || isProcessing

    val isFinished: Boolean
        get() = this == COMPLETED || this == SUCCESS

    val isCreating: Boolean
        get() = this == CREATING

    val isError: Boolean
        get() = this == ERROR

    val isLoading: Boolean
        get() = this == LOADING

    val isProcessing: Boolean
        get() = this == PROCESSING

    companion object {
        /**
         * Matches the code exactly and with case: "loaded" gives IDLE, while "Loaded", an unknown
         * code or null gives null.
         */
        fun fromCode(code: String?): NewCardPaymentStatus? {
            if (code == null) return null
            val status = NewCardPaymentStatus.values()
                .find { it.code == code }
            return status
        }
    }
}
