/*
 * Fills the modified element with a top-to-bottom gradient between two resource colors inside a
 * rounded shape; the colors resolve during composition.
 */
package by.a1.androidTv.screens.main.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.colorResource
import by.a1.common.R
import by.a1.common.composable.Dimens

/**
 * Corner radius is dimen12dp divided by Dimens.ratio, shared with the other image-box backgrounds.
 */
val ImageBoxGradientBackground: @Composable Modifier.() -> Modifier = {
    background(
        brush = Brush.verticalGradient(
            listOf(
                colorResource(R.color.active_gradient_first_v3),
                colorResource(R.color.active_gradient_second_v3)
            )
        ),
        shape = RoundedCornerShape(Dimens.dimen12dp / Dimens.ratio)
    )
}
