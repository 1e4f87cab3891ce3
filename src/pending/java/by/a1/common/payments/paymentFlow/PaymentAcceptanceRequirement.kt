package by.a1.common.payments.paymentFlow

class PaymentAcceptanceRequirement(
    val title: String?,
    val warning: Pair<String, String?>?,
    val conflicts: List<Conflict>?,
) {
    /**
     * Null and empty lists both mean no conflicts; evaluated once at construction.
     */
    val hasConflicts = !conflicts.isNullOrEmpty()
    val hasWarning = warning != null
}
