/*
 * Draws a loading spinner at the centre of an enclosing box, as the content of an animated
 * visibility block.
 */
package by.a1.smartphone.screens.personal.devices

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

class AllItemsProgressItem(private val boxScope: BoxScope) : @Composable AnimatedVisibilityScope.() -> Unit {
    /**
     * The spinner is aligned through the stored box scope, because align is only available as a
     * BoxScope extension; the animation scope passed in is not used.
     */
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) = CircularProgressIndicator(
        modifier = boxScope.run { Modifier
            .wrapContentSize()
            .align(Alignment.Center) }
    )
}
