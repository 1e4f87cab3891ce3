/*
 * Composable lambda with a RowScope receiver that shows the localized got_it string, fitting any
 * RowScope content slot.
 */
package by.a1.smartphone.screens.playerNew.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import by.a1.smartphone.R

val gotItText: @Composable RowScope.() -> Unit = {
    Text(
        stringResource(R.string.got_it)
    )
}
