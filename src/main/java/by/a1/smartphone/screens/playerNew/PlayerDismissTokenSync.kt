/*
 * Increments a dismiss counter once for each change from rendered content to no content.
 */
package by.a1.smartphone.screens.playerNew

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal fun syncDismissToken(
    hasContent: State<Boolean>,
    hadRenderedContent: MutableState<Boolean>,
    dismissToken: MutableState<Int>
) {
    when {
        !hasContent.value && hadRenderedContent.value -> {
            dismissToken.value += 1
            // Clearing the flag means later calls without content leave the counter unchanged.
            hadRenderedContent.value = false
        }
        hasContent.value -> {
            hadRenderedContent.value = true
        }
    }
}
