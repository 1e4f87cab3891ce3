/*
 * Fills the modified element with the keyboard accent color, resolved from resources during
 * composition, inside a rounded shape.
 */
package by.a1.androidTv.screens.main.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import by.a1.androidTv.R
import by.a1.common.composable.Dimens

/**
 * Same corner radius as the gradient and purple backgrounds.
 */
val ImageBoxKeyboardBackground: @Composable Modifier.() -> Modifier = {
    background(
        color = colorResource(R.color.additional_elements_keyboard_v3),
        shape = RoundedCornerShape(Dimens.dimen12dp / Dimens.ratio)
    )
}
