/*
 * Defines the row content on the splash screen that prompts the user to go to the settings, drawn
 * as white light-weight text.
 */
package by.a1.androidTv.screens.splash

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import by.a1.androidTv.R
import by.a1.common.composable.Dimens

internal val SplashScreenGoToSettingsText: @Composable RowScope.() -> Unit = {
    Text(
        modifier = Modifier.padding(Dimens.dimen16dp / Dimens.ratio),
        text = stringResource(R.string.go_to_the_settings),
        style = MaterialTheme.typography.h4.copy(
            color = colorResource(R.color.white_v3),
            fontSize = 30.sp / Dimens.ratio,
            fontWeight = FontWeight.W400,
            fontFamily = FontFamily(Font(R.font.nunito_sans_light))
        )
    )
}
