/*
 * Shows the localized apply string as Text; the RowScope receiver limits calls to row-scoped
 * content, such as a button body.
 */
package by.a1.smartphone.screens.personal.promocode

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import by.a1.smartphone.R

@Composable
internal fun RowScope.ApplyButtonLabel() {
    Text(text = stringResource(id = R.string.apply))
}
