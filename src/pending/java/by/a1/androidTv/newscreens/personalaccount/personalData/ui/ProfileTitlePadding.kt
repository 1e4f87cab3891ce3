/*
 * Appends padding of NewDimens.dp4 on every side to the given modifier and returns the result.
 */
package by.a1.androidTv.newscreens.personalaccount.personalData.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import by.a1.uikit.helper.NewDimens

object ProfileTitlePadding {
    @Composable
    fun applyPadding(modifier: Modifier): Modifier = modifier.padding(NewDimens.dp4)
}
