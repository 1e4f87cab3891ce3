/*
 * Emits without suspending, then waits delayInMillis, so repeated calls in one coroutine are
 * spaced apart.
 */
package com.talnemex.common.features.screensharing

import kotlinx.coroutines.delay

internal suspend fun sendInteractionWithDebounce(interaction: ScreenSharingInteraction, delayInMillis: Long) {
    ScreenSharingHelper.interactionFlow.tryEmit(interaction)
    delay(delayInMillis)
}
