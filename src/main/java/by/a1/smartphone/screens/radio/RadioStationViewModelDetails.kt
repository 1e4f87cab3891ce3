/*
 * Finishes a station-details request: both paths clear pendingDetailsKey first, then either pass
 * the details to handleDetails or report the failure.
 */
package by.a1.smartphone.screens.radio

import android.util.Log
import by.a1.common.content.radiostations.RadioStationDetailsItem

internal fun RadioStationViewModel.restoreStationDetails(details: RadioStationDetailsItem) {
    pendingDetailsKey = null
    handleDetails(details)
}

internal fun RadioStationViewModel.reportDetailsFailure(
    stopOnError: Boolean,
    contentId: String,
    error: Throwable,
) {
    pendingDetailsKey = null
    // Only a failure that must stop the screen shows the station error; otherwise it is just
    // logged with the content id.
    if (stopOnError) {
        showStationError()
    } else {
        Log.w("RadioStationViewModel", "Failed to restore radio station details ($contentId)", error)
    }
}
