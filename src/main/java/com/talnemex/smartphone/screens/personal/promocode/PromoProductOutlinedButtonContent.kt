/*
 * Provides the label content for an outlined button in a row: a single Text showing the promo code
 * use string.
 */
package com.talnemex.smartphone.screens.personal.promocode

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import by.a1.smartphone.R

@Composable
fun RowScope.OutlinedButtonContent() {
    Text(stringResource(R.string.promocode_use_btn))
}
