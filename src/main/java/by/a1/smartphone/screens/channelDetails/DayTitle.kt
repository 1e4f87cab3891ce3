/*
 * Draws the header of one day in a lazy event list: a title built by getTitle from the day,
 * followed by a divider. Spacing comes from dimension resources, and colours and type style come
 * from the Material theme.
 */
package by.a1.smartphone.screens.channelDetails

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextOverflow
import by.a1.common.content.events.items.EventsByDay
import by.a1.common.utils.onBackgroundDisabled
import by.a1.common.utils.onBackgroundHigh
import by.a1.smartphone.R

@Composable
fun LazyItemScope.DayTitle(eventsByDay: EventsByDay) {
    // The title is capped to one line and ellipsized, so a long day name is cut short rather than
    // wrapping and making the header taller.
    Text(
        text = getTitle(eventsByDay.day, false),
        modifier = Modifier.padding(
            horizontal = dimensionResource(R.dimen.margin_default),
            vertical = dimensionResource(R.dimen.margin_micro),
        ),
        color = MaterialTheme.colors.onBackgroundHigh,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = MaterialTheme.typography.subtitle2,
    )
    // The divider uses the margin_micro horizontal inset, while the title uses margin_default, so
    // the two edges differ.
    Divider(
        modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.margin_micro)),
        color = MaterialTheme.colors.onBackgroundDisabled,
    )
}
