/*
 * Renders a quick filter's name in upper case as a horizontally padded text label. Its color comes
 * from the focus and selection flags.
 */
package by.a1.androidTv.screens.base

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource

import androidx.compose.foundation.layout.padding

import by.a1.androidTv.R
import by.a1.common.composable.Dimens
import by.a1.common.content.filters.items.CollectionFilter

@Composable
internal fun FilterChipLabel(
    filter: CollectionFilter.Quick, isItemFocused: Boolean,
    isSelected: Boolean,
) {
    Text(
        text = filter.name.uppercase(),
        modifier = Modifier.padding(
            horizontal = Dimens.dimen24dp,
        ),
        color = colorResource(
            id = when {
                // Focus is checked before selection, so a focused chip is white even when
                // selected. Only an unfocused selected chip gets the action color.
                isItemFocused -> R.color.white_v3
                isSelected -> R.color.action_v3
                else -> R.color.light_purple_v3
            }
        ),
        style = MaterialTheme.typography.subtitle1,
    )
}
