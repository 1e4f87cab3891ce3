/*
 * Content flags, account settings and the last age-confirmation stamp that resolve reads.
 */
package by.a1.common.users.access

data class ContentAccessContext(
    val isAdult: Boolean,
    val isErotic: Boolean,
    val pinEnabled: Boolean,
    val parentalControlEnabled: Boolean,
    val lastAgeConfirmTime: Long,
    val parentalPinVerifiedRecently: Boolean,
)
