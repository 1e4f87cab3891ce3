/*
 * Shows a single warning row for a watch-availability state, or nothing at all. The state is
 * mapped to a style using the app resources. The style's variant picks one tint that both the icon
 * and the text use. The no-warning variant makes the composable return before it emits any UI.
 */
package com.talnemex.common.ui.watchAvailability

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.h
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.y
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.utils.themedColor

import v.a_2

import v0.i_2

import w.d_2

@Composable
fun WatchAvailabilityWarning(
    modifier: Modifier = Modifier,
    availabilityState: WatchAvailabilityState
) {
    val resources = LocalContext.current.resources
    val warningStyle = WatchAvailabilityWarningMapper.map(
        state = availabilityState,
        resources = resources
    )

    // This when also acts as a guard. The early return for NoWarning means everything below runs
    // only for ErrorStyle or WarningTone, so the text is only read from a style that has been
    // given a colour.
    val textColor = when (warningStyle) {
        is WarningStyle.ErrorStyle -> themedColor(MaterialTheme.colors.d())
        is WarningStyle.WarningTone -> themedColor(MaterialTheme.colors.j())
        // Nothing is shown when there is no warning
        WarningStyle.NoWarning -> return


    }
    val text = warningStyle.text

    Row(
        modifier = modifier.h().y(), verticalAlignment = Alignment.i(),
        horizontalArrangement = Arrangement.g()
    ) {
        // The icon and the text share textColor, so they always carry the same tint.
        // contentDescription is null, so the icon gets no accessibility label of its own.
        Icon(d_2.a(a_2.a), tint = textColor, contentDescription = null)
        Spacer(Modifier.padding(i_2.n(4)))
        Text(text = text, style = MaterialTheme.typography.e(), color = textColor)
    }
}
