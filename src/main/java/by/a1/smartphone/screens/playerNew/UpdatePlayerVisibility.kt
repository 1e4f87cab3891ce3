/*
 * Makes the router's player visibility follow whether content exists, writing only when the two
 * differ.
 */
package by.a1.smartphone.screens.playerNew

import androidx.compose.runtime.State

import by.a1.smartphone.screens.main.Router

internal fun updatePlayerVisibility(router: Router, hasContent: State<Boolean>) {
    when {
        !hasContent.value && router.playerVisibility.value -> router.playerVisibility.value = false
        hasContent.value && !router.playerVisibility.value -> router.playerVisibility.value = true
    }
}
