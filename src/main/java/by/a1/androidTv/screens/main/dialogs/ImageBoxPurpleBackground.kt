/*
 * Gives the modified element a solid purple fill from resources inside a rounded shape, matching
 * the other image-box backgrounds.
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
 * Returns the receiver chain with the background added.
 */
val ImageBoxPurpleBackground: @Composable Modifier.() -> Modifier = {
    background(
        color = colorResource(R.color.purple_v3),
        shape = RoundedCornerShape(Dimens.dimen12dp / Dimens.ratio)
    )
}
