package by.a1.smartphone.screens.contentDetails

import androidx.compose.runtime.Composable
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.watchAvailability.IWatchAvailabilityHandler
import by.a1.smartphone.util.composables.WatchAvailabilityWarningHandler
import com.google.android.material.composethemeadapter.MdcTheme

internal class VodAvailabilityWarningContent(
    private val fragment: VodContentDetailsFragment<*, *>,
    private val availability: WatchAvailabilityState,
) {
    @Composable
    fun Content() {
        MdcTheme {
            // fragment.data must implement IWatchAvailabilityHandler, or this cast throws
            // ClassCastException during composition; the empty lambda ignores that callback.
            WatchAvailabilityWarningHandler(
                fragment.data as IWatchAvailabilityHandler,
                availability,
                { }
            )
        }
    }
}
