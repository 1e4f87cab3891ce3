/*
 * Builds a modifier that draws a circular border in the theme's primary colour, using the shared
 * default stroke width.
 */
package by.a1.androidTv.screens.aboutSystem.personalData

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import by.a1.common.composable.Dimens

object ProfileItemBorder {

    /**
     * Appends the border to the given modifier and keeps whatever that modifier already holds.
     */
    @Composable
    operator fun invoke(modifier: Modifier): Modifier =
        modifier.border(
            border = BorderStroke(
                width = Dimens.defaultBorderStrokeWidth,
                color = MaterialTheme.colors.primary
            ),
            shape = CircleShape
        )
}
