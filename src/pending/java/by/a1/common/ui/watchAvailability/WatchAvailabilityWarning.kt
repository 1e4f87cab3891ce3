package by.a1.common.ui.watchAvailability

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ErrorOutline
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.utils.high

@Composable
fun WatchAvailabilityWarning(
    modifier: Modifier = Modifier,
    availabilityState: WatchAvailabilityState
) {
    val context = LocalContext.current
    val resources = context.resources
    val availabilityWarning = availabilityState.warningText(resources)
    // Critical warnings use the theme's error color and Common ones the primary color; the icon
    // and the text share it.
    val alertColor = when (availabilityWarning) {
        is AvailabilityWarning.Critical -> MaterialTheme.colors.error.high
        is AvailabilityWarning.Common -> MaterialTheme.colors.primary.high
        // The Empty warning returns before the Row, so nothing is drawn, not even the icon.
        AvailabilityWarning.Empty -> return
    }
    val text = availabilityWarning.warningText

    Row(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon has no content description because the text beside it carries the message.
        Icon(Icons.Rounded.ErrorOutline, contentDescription = null, tint = alertColor)
        Spacer(Modifier.padding(4.dp))
        Text(
            text = text,
            color = alertColor,
            style = MaterialTheme.typography.caption,
        )
    }
}
