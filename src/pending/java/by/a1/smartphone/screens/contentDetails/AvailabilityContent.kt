package by.a1.smartphone.screens.contentDetails

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import by.a1.common.content.ContentIdentity
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.features.contentDetails.VodContentDetailsViewModel
import by.a1.smartphone.util.composables.WatchAvailabilityButtonHandler

import com.google.android.material.composethemeadapter.MdcTheme

class AvailabilityContent(
    private val fragment: VodContentDetailsFragment<*, *>,
    private val data: VodContentDetailsViewModel<*>,
    private val availability: WatchAvailabilityState,
    private val identity: ContentIdentity,
    private val watchedBefore: Boolean,
) {
    @Composable
    fun Content() {
        MdcTheme {
            with(fragment) {
                // Keyed on the fragment so the same lambda survives recomposition; a new fragment
                // yields a new one. overlayArguments is read when the lambda runs, not when it is
                // created.
                val openPlayer = remember(fragment) {
                    {
                        showPlayerOverlay(getOverlayArguments())
                        // Makes the lambda a () -> Unit whatever showPlayerOverlay returns.
                        Unit
                    }
                }

                WatchAvailabilityButtonHandler(
                    data,
                    availability,
                    identity,
                    data.autoplay,
                    null,
                    openPlayer,
                    data.promoCodeItem,
                ) { }
            }
        }
    }
}
