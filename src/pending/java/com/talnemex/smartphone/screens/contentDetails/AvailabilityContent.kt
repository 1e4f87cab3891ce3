/*
 * Packages a fixed availability state as a value that runs as a composable with no arguments, so a
 * caller can store it and invoke it later to draw the warning.
 */
package com.talnemex.smartphone.screens.contentDetails

import androidx.compose.runtime.Composable
import com.google.android.material.composethemeadapter.MdcTheme
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.ui.watchAvailability.WatchAvailabilityWarning

/** Shows the watch availability warning inside the MDC theme. */
class AvailabilityContent(
    private val availability: WatchAvailabilityState
) : @Composable Function0<Unit> {
    @Composable
    override fun invoke() {
        // MdcTheme reads the Material theme of the hosting context so the warning matches the
        // surrounding views.
        MdcTheme {
            WatchAvailabilityWarning(availability = availability)
        }
    }
}
