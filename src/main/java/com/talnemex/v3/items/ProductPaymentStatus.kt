package com.talnemex.v3.items

/**
 * The step that a payment flow stops at: what the user must do next, or SUCCESS.
 */
enum class ProductPaymentStatus {
    NEED_AUTH,
    NEED_SHOW_DETAILS,
    ACCEPTANCE_REQUIRED,
    NEED_SHOW_INDIRECT_PAYMENT,
    NEED_SHOW_METHODS,
    NEED_FILL_PROFILE,
    PAYMENT_ALREADY_IN_PROGRESS,
    PIN_CHECK_REQUIRED,
    SUCCESS
}
