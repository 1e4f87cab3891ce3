/*
 * Builds an enter animation that combines a vertical slide, growth downward from the top edge and
 * a fade.
 */
package com.talnemex.smartphone.screens.channelDetails

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.ui.Alignment

/**
 * The fade starts at 30% opacity, not zero.
 */
internal val LocalEnterTransitionProvider: () -> EnterTransition = {
    slideInVertically() +
            expandVertically(expandFrom = Alignment.Top) +
            fadeIn(initialAlpha = 0.3f)
}
