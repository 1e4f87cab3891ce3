package by.a1.common.payments.paymentFlow

class PaymentAcceptanceRequirement(
    val title: String?,
    val warning: Pair<*, *>?,
    val conflicts: List<String>?,
) {
    /**
     * Null and empty lists both mean no conflicts; evaluated once at construction.
     */
    val hasConflicts = !conflicts.isNullOrEmpty()
    val hasWarning = warning != null
}
