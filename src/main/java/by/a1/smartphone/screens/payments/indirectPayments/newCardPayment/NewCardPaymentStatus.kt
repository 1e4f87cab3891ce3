/*
 * Maps the status codes that a web form sends as events to states of the new-card payment screen.
 * parse returns null for a null or unknown code, and both COMPLETED and SUCCESS count as
 * completed.
 */
package by.a1.smartphone.screens.payments.indirectPayments.newCardPayment

enum class NewCardPaymentStatus(val code: String) {
    LOADING("loading"),
    IDLE("loaded"),
    CREATING("transaction-creating"),
    PROCESSING("transaction-waiting"),
    ERROR("transaction-error"),
    COMPLETED("transaction-completed"),
    SUCCESS("transaction-success");

    /**
     * IDLE, ERROR and the two completed states are the ones that do not count as loading.
     */
    val isAnyLoading
        get() = isInitialLoading || isCreating || isProcessing

    val isIdle
        get() = this == IDLE

    val isInitialLoading
        get() = this == LOADING

    val isCreating
        get() = this == CREATING

    val isProcessing
        get() = this == PROCESSING

    val isError
        get() = this == ERROR

    val isCompleted
        get() = this == COMPLETED || this == SUCCESS

    companion object {
        fun parse(code: String?) = values().firstOrNull { it.code == code }
    }
}
