/*
 * Holds immutable data describing an alert dialog: title, message, up to three button labels, and
 * callbacks for the chosen result or for dismissal.
 */
package by.a1.smartphone.util.dialogs

import com.talnemex.kotlin.extensions.core.toLinkifiedSpannableString

data class AlertDialogState(
    val title: CharSequence? = null,
    val message: CharSequence,
    val positiveButtonText: String? = null,
    val negativeButtonText: String? = null,
    val neutralButtonText: String? = null,
    val onResult: ((Result) -> Unit)? = null,
    val onDismiss: (() -> Unit)? = null,
    val forceInvalidate: Boolean = false,
) {
    /**
     * Takes plain strings and linkifies the title and message; if linkifying the message yields
     * null, the raw message is kept, and forceInvalidate stays false.
     */
    constructor(
        title: String? = null,
        message: String,
        positiveButtonText: String? = null,
        negativeButtonText: String? = null,
        neutralButtonText: String? = null,
        onResult: ((Result) -> Unit)? = null,
        onDismiss: (() -> Unit)? = null,
    ) : this(
        title = title.toLinkifiedSpannableString(),
        message = message.toLinkifiedSpannableString() ?: message,
        positiveButtonText = positiveButtonText,
        negativeButtonText = negativeButtonText,
        neutralButtonText = neutralButtonText,
        onResult = onResult,
        onDismiss = onDismiss
    )

    /**
     * Results match the three button slots, plus NONE.
     */
    enum class Result { POSITIVE, NEGATIVE, NEUTRAL, NONE }
}
