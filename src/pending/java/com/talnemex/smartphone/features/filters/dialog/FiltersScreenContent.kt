/*
 * Gives the fragment's filters screen a composable entry point by passing Content straight through
 * to the fragment.
 */
package com.talnemex.smartphone.features.filters.dialog

import androidx.compose.runtime.Composable

internal class FiltersScreenContent(
    private val fragment: FiltersDialogFragment,
) {
    @Composable
    fun Content() {
        fragment.invokeFiltersScreen()
    }
}
