/*
 * Holds the text, button labels and callbacks for an alert dialog; a secondary String constructor
 * turns the title and message into linkified spannable text before delegating to the primary
 * constructor.
 */
package com.talnemex.features.dialog

import com.talnemex.kotlin.extensions.core.toLinkifiedSpannableString

class AlertDialogState(
    val title: CharSequence? = null,
    val message: CharSequence,
    val positiveButtonText: String? = null,
    val negativeButtonText: String? = null,
    val neutralButtonText: String? = null,
    val onResult: ((Result) -> Unit)? = null,
    val onDismiss: (() -> Unit)? = null
) {
    /**
     * The message falls back to the plain string when linkifying yields null, because the primary
     * message is non-null. The title may stay null.
     */
    constructor(
        title: String? = null,
        message: String,
        positiveButtonText: String? = null,
        negativeButtonText: String? = null,
        neutralButtonText: String? = null,
        onResult: ((Result) -> Unit)? = null,
        onDismiss: (() -> Unit)? = null
    ) : this(
        title = title.toLinkifiedSpannableString(),
        message = message.toLinkifiedSpannableString() ?: message,
        positiveButtonText = positiveButtonText,
        negativeButtonText = negativeButtonText,
        neutralButtonText = neutralButtonText,
        onResult = onResult,
        onDismiss = onDismiss
    )

    enum class Result { POSITIVE, NEGATIVE, NEUTRAL, NONE }
}
