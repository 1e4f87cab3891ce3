/*
 * Holds the text, button labels and callbacks of an alert dialog as an immutable value, with a
 * second constructor that takes plain strings and formats them before storing.
 */
package com.talnemex.common.dialog

import te.TextFormatter

/**
 * States built through the string constructor never pass forceInvalidate, so it always keeps its
 * default of false there.
 */
data class AlertDialogState(
    val title: CharSequence? = null,
    val message: CharSequence,
    val positiveButtonText: String? = null,
    val negativeButtonText: String? = null,
    val neutralButtonText: String? = null,
    val onResult: ((Result) -> Unit)? = null,
    val onDismiss: (() -> Unit)? = null,
    val forceInvalidate: Boolean = false
) {
    // Title and message are formatted via [TextFormatter]; message falls back to the raw text
    constructor(
        title: String? = null,
        message: String,
        positiveButtonText: String? = null,
        negativeButtonText: String? = null,
        neutralButtonText: String? = null,
        onResult: ((Result) -> Unit)? = null,
        onDismiss: (() -> Unit)? = null
    ) : this(
        TextFormatter.format(title),
        TextFormatter.format(message) ?: message,
        positiveButtonText,
        negativeButtonText,
        neutralButtonText,
        onResult,
        onDismiss
    )

    /**
     * Outcome reported to onResult: one value for each of the three buttons, plus NONE.
     */
    enum class Result {
        POSITIVE, NEGATIVE, NEUTRAL, NONE
    }
}
