/*
 * Builds an exit animation that collapses content vertically while fading it out completely.
 */
package com.talnemex.smartphone.screens.channelDetails

import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically

/**
 * The + operator runs both effects together.
 */
internal val LocalExitTransitionProvider: () -> ExitTransition = {
    shrinkVertically() +
            fadeOut(targetAlpha = 0f)
}
