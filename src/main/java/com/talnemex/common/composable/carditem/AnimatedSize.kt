package com.talnemex.common.composable.carditem

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * Holds the State objects rather than their values so that reading them inside composition
 * recomposes on each animation frame.
 */
internal class AnimatedSize(private val animW: State<Dp>, private val animH: State<Dp>) {
    /**
     * Animated size is animated modifier for the card.
     * @param modifier modifier to apply the animated size to
     */
    @Composable
    fun animatedSize(modifier: Modifier): Modifier = modifier.size(
        width = animW.value,
        height = animH.value
    )
}
