/*
 * Models whether a product can be bought: available with an optional last error, pending for a
 * given plan, or already purchased. Available and Pending compare by their single field, and
 * Purchased is a singleton.
 */
package by.a1.common.payments

sealed class PurchasableStatus {
    class Available(val error: PaymentStatus.Error? = null) : PurchasableStatus() {
        override fun equals(other: Any?): Boolean {
            return when {
                this === other -> true
                other !is Available -> false
                error != other.error -> false
                else -> true
            }
        }

        override fun hashCode(): Int {
            // A null error hashes to 0, so two errorless Available values hash alike, in line with
            // equals treating them as equal.
            return error?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Available(error=$error)"
        }
    }

    class Pending(val planId: String) : PurchasableStatus() {
        override fun equals(other: Any?): Boolean {
            return when {
                this === other -> true
                other !is Pending -> false
                planId != other.planId -> false
                else -> true
            }
        }

        override fun hashCode(): Int {
            return planId.hashCode()
        }

        override fun toString(): String {
            return "Pending(planId=$planId)"
        }
    }

    object Purchased : PurchasableStatus()
}
