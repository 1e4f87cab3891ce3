/*
 * Draws a 0.5 dp divider line in DividerColor with a custom shadow. It runs horizontally across
 * the full width by default, or vertically along the full height. It appears and disappears with a
 * fade combined with a vertical size animation.
 */
package by.a1.androidTv.newscreens.tv.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import by.a1.androidTv.screens.base.sizeAnimationSpec
import by.a1.uikit.theme.DividerColor
import by.a1.uikit.view.modifier.customShadow

@Composable
internal fun TvDelimiter(
    visible: Boolean,
    vertical: Boolean = false
) {

    // Both branches use the same 0.5 dp thickness; only the axis differs.
    val sizeModifier = if (vertical) {
        val thickness = .5.dp
        Modifier
            .then(Modifier.width(thickness))
            .fillMaxHeight()
    } else {
        val thickness = .5.dp
        Modifier
            .then(Modifier.height(thickness))
            .fillMaxWidth()
    }

    // The background comes after the size modifiers, so it fills only the thin line that the
    // shadow is drawn around.
    val modifier = sizeModifier.background(DividerColor)
        .customShadow(animate = true, shadowRadius = 10f, alphaFrom = .5f)

    // Both fades last 500 ms, while the vertical expand and shrink take their timing from
    // sizeAnimationSpec; both orientations use the vertical size animation.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(animationSpec = tween(500)) + expandVertically(animationSpec = sizeAnimationSpec()),
        exit = fadeOut(animationSpec = tween(500)) + shrinkVertically(animationSpec = sizeAnimationSpec())
    ) {
        Box(
            modifier = modifier
        )
    }

}
