/*
 * Draws the dialog title followed by the filtered result count, switching to the results title
 * when displayResult is true.
 */
package com.talnemex.smartphone.features.filters.dialog

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.talnemex.common.utils.Resource
import res.StringResources

@Composable
internal fun FiltersScreenLabel(fragment: FiltersDialogFragment, displayResult: State<Boolean>) {
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = if (displayResult.value) {
                stringResource(id = StringResources.filtersResultsTitle)
            } else {
                stringResource(id = StringResources.filtersTitle)
            },
            style = MaterialTheme.typography.h6
        )
        // While the count is loading, a 20dp spinner stands in for the number; on success the data
        // is shown, and any other state shows nothing.
        val resultCount = when (val count = fragment.filteredCount) {
            is Resource.Loading -> {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp)
                )
                null
            }
            is Resource.Success -> count.data
            else -> null
        }
        // The leading space separates the count from the title, e.g. a count of 12 renders as "
        // 12".
        resultCount?.let { Text(text = " $it") }
    }
}
