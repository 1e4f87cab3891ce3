/*
 * Draws a placeholder bar with rounded corners and a shimmer effect.
 */
package by.a1.androidTv.screens.main.menu.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import by.a1.androidTv.screens.base.shimmer
import by.a1.common.composable.Dimens

@Composable
fun SkeletonLine(
    modifier: Modifier = Modifier,
    height: Dp = Dimens.dimen14dp,
    cornerRadius: Dp = Dimens.dimen4dp,
    enabled: Boolean = true,
) {
    // The caller's modifier comes first, so the caller sets width and padding. Height and the
    // shimmer are added last. enabled is passed straight through to shimmer.
    Box(
        modifier = modifier
            .height(height)
            .shimmer(
                enabled = enabled,
                shape = RoundedCornerShape(cornerRadius),
            ),
    )
}
