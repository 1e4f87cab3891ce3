/*
 * Shows the filter content under MdcTheme only while dialogOpenState is true; reading that state
 * here recomposes when it flips.
 */
package com.talnemex.smartphone.features.filters.dialog

import androidx.compose.runtime.Composable
import com.google.android.material.composethemeadapter.MdcTheme
import com.talnemex.smartphone.features.filters.dialog.FiltersDialogFragment.FilterDialogParent

@Composable
internal fun FilterDialogParentContent(parent: FilterDialogParent) {
    if (parent.dialogOpenState.value) {
        MdcTheme {
            FilterDialogContent(parent)
        }
    }
}
