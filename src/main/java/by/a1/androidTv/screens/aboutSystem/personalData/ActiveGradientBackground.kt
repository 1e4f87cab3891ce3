/*
 * Paints a vertical two-color gradient from color resources behind the given modifier, clipped to
 * corners of Dimens.dimen8dp. Because of the invoke operator, callers write
 * ActiveGradientBackground(modifier) as if it were a function.
 */
package by.a1.androidTv.screens.aboutSystem.personalData

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.colorResource
import by.a1.androidTv.R
import by.a1.common.composable.Dimens

internal object ActiveGradientBackground {
    /**
     * Returns the passed modifier with the background added. colorResource reads the colors during
     * composition, so this must be called from composable code.
     */
    @Composable
    operator fun invoke(runIf: Modifier) = runIf.background(
        brush = Brush.verticalGradient(
            listOf(
                colorResource(R.color.active_gradient_first_v3),
                colorResource(R.color.active_gradient_second_v3)
            )
        ),
        shape = RoundedCornerShape(Dimens.dimen8dp)
    )
}
