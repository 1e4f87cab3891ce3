/*
 * Wraps a validation result's id and status string.
 */
package com.talnemex.common.payments.inapp

class InAppValidationDto(
    val id: String,
    val status: String,
) {
    /**
     * True only for the exact, case-sensitive status "pending".
     */
    val isPending: Boolean
        get() = status == pending

    companion object {
        private const val pending = "pending"
    }
}
