/*
 * Pairs each new-card payment state with its string code and gives one check per state. parse maps
 * a code back to a state.
 */
package com.talnemex.v3.items

enum class NewCardPaymentStatus(val code: String) {
    LOADING("loading"),
    IDLE("loaded"),
    CREATING("transaction-creating"),
    PROCESSING("transaction-waiting"),
    ERROR("transaction-error"),
    COMPLETED("transaction-success");

    /**
     * True for LOADING, CREATING and PROCESSING, and false for IDLE, ERROR and COMPLETED.
     */
    fun isAnyLoading() = isInitialLoading() || isCreating() || isProcessing()
    fun isIdle() = this == IDLE
    fun isInitialLoading() = this == LOADING
    fun isCreating() = this == CREATING
    fun isProcessing() = this == PROCESSING
    fun isError() = this == ERROR
    fun isCompleted() = this == COMPLETED

    companion object {
        /**
         * Gives null for a null code or for one no entry matches exactly; for example, "loaded"
         * gives IDLE.
         */
        fun parse(code: String?) = code?.let { status -> values().find { it.code == status } }
    }
}
