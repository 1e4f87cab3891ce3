/*
 * Renders one group filter as a fixed-size column: up to five inline checkboxes, then a bordered
 * summary row pinned to the bottom. Each checkbox click replaces the shared filters state with the
 * result of onGroupOptionClick, so the new selection comes back through recomposition. The summary
 * row can take focus only when the group has more than five options. Focusing it recolours the
 * border through local state, and releasing the centre or enter key writes this group into the
 * dialog-content state.
 */
package by.a1.androidTv.screens.base

import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import by.a1.androidTv.R
import by.a1.androidTv.screens.main.CheckBox
import by.a1.common.composable.Dimens
import by.a1.common.content.filters.items.CollectionFilter
import by.a1.common.content.filters.items.CollectionFiltersItem

@Composable
fun LazyItemScope.GroupFilterItem(
    filtersListItem: MutableState<CollectionFiltersItem>,
    filterDetailsDialogContent: MutableState<CollectionFilter.OptionsGroup?>,
    index: Int
) {
    // The index must be a valid position in groupFilters. filter supplies the name and the total
    // option count, while groupFilter supplies the options and the current selection.
    val filter = filtersListItem.value.groupFilters[index]
    val groupFilter = filtersListItem.value.getGroup(filter)
    Column(
        modifier = Modifier
            .height(Dimens.dimen310dp)
            .width(Dimens.dimen200dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Only the first five options are shown inline
        groupFilter.options.take(5).forEach { option ->
            CheckBox(
                modifier = Modifier.padding(bottom = Dimens.dimen24dp),
                text = option.name,
                checked = groupFilter.selectedOptions.contains(option),
                onClick = remember(groupFilter, option) {
                    {
                        // Assigning a new value, rather than changing the old one, is what lets
                        // readers of filtersListItem recompose. The remember keys rebuild this
                        // lambda whenever the group or the option changes.
                        filtersListItem.value =
                            filtersListItem.value.onGroupOptionClick(groupFilter, option)
                    }
                }
            )
        }

        // The weight takes up whatever height the zero to five checkboxes leave, which keeps the
        // summary row at the bottom of the fixed-height column.
        Spacer(modifier = Modifier.weight(1f))

        // Holds the focus flag for this item only. It feeds the border colour and returns to false
        // when the item leaves composition.
        val isActiveFirst = remember { mutableStateOf(false) }
        val fontColor = colorResource(
            id = if (groupFilter.selectedOptions.isNotEmpty())
                    R.color.white_v3 else
                    R.color.light_purple_v3
        )
        // Priority: any selection shows white, then focus shows the active colour, then groups
        // with five options or fewer look disabled.
        val borderColor = colorResource(
            id = if (groupFilter.selectedOptions.isNotEmpty())
                R.color.white_v3 else
                if (isActiveFirst.value)
                    R.color.active_gradient_first_v3 else
                    if (filter.options.size <= 5)
                        R.color.disable_v3 else
                        R.color.light_purple_v3
        )
        // The border is applied before the padding, so it encloses the padded text instead of
        // sitting inside it.
        var modifier = Modifier
            .border(2.dp, borderColor, RoundedCornerShape(5.dp))
            .fillMaxWidth()
            .padding(
                horizontal = Dimens.dimen16dp,
                vertical = Dimens.dimen12dp
            )

        // While the row has focus, releasing the centre or enter key opens the dialog for this
        // group and reports the event as handled.
        modifier = modifier.onKeyEvent(
            onKeyEvent = remember(groupFilter) {
                {
                    if (it.type == KeyEventType.KeyUp &&
                        (it.key == Key.DirectionCenter || it.key == Key.Enter)
                    ) {
                        // The handler is remembered with groupFilter as its key, so it publishes
                        // the current group rather than one captured on an earlier composition.
                        filterDetailsDialogContent.value = groupFilter
                        true
                    } else false
                }
            }
        )

        // The key handler above only receives events while this row is focused. With five or fewer
        // options, every option is already shown as a checkbox, so the row stays unfocusable and
        // the dialog cannot open. With seven options, for example, five checkboxes appear and the
        // row takes focus.
        modifier = modifier
            .onFocusChanged(
                remember {
                    {
                        // The lambda needs no key because it only writes isActiveFirst, which is
                        // the same remembered state object on every recomposition.
                        isActiveFirst.value = it.isFocused
                    }
                }
            )
            .focusable(
                enabled = filter.options.size > 5
            )

        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = filter.name,
                color = fontColor,
                fontWeight = FontWeight.W400,
                style = MaterialTheme.typography.subtitle1
            )
            // With a selection, this shows the formatted selected count, for example "2" passed
            // into the resource. With no selection, it shows the total option count, for example
            // 7.
            Text(
                text = if (groupFilter.selectedOptions.isNotEmpty())
                    stringResource(
                        R.string.filters_dialog_group_selected,
                        groupFilter.selectedOptions.size.toString()
                    )
                else
                    filter.options.size.toString(),
                color = fontColor,
                fontWeight = FontWeight.W400,
                style = MaterialTheme.typography.subtitle1
            )
        }
    }
}
