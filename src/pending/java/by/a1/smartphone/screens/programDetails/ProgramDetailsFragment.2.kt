package by.a1.smartphone.screens.programDetails

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import by.a1.common.content.events.EventType
import by.a1.smartphone.R

/**
 * FUTURE gets its own tab title, and every other event type shares the records title.
 */
@Composable
fun EventType.toTabName() = when(this) {
    EventType.FUTURE -> stringResource(R.string.future_event)
    else -> stringResource(R.string.available_records)
}
