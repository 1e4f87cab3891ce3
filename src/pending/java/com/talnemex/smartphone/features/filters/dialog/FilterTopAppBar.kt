/*
 * Draws the dialog's clear-filters label as a rounded, clickable box on the fragment. A click
 * clears the fragment's selection, and it is enabled only when filtersItem reports a group
 * selection; the text colour follows the same flag.
 */
package com.talnemex.smartphone.features.filters.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import res.AppColors
import res.StringResources

@Composable
internal fun FiltersDialogFragment.renderTopAppBar() {
    val isClearSelectionEnabled = filtersItem.hasGroupSelection()
    // Clip comes before clickable so the ripple keeps the 8dp rounded corners; padding after it
    // keeps the whole padded area tappable.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .clickable(
                isClearSelectionEnabled,
                onClick = ClearFilterSelection(fragment = this@renderTopAppBar)
            )
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        Text(
            text = stringResource(StringResources.clearFilters),
            color = if (isClearSelectionEnabled) {
                // Accent marks the enabled state; the disabled text colour is used otherwise.
                colorResource(id = AppColors.accent)
            } else {
                colorResource(id = AppColors.textDisabled)
            },
            style = MaterialTheme.typography.caption
        )
    }
}
