/*
 * Builds the watch button UI as a stored composable, combining three values fixed at construction
 * with state read from the fragment and its view model each time the composable runs.
 */
package com.talnemex.smartphone.screens.contentDetails

import androidx.compose.runtime.Composable
import com.google.android.material.composethemeadapter.MdcTheme
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.smartphone.util.composables.WatchAvailabilityButtonHandler

/** Shows the watch button handling for the content inside the MDC theme. */
class WatchButtonContent(
    private val fragment: VodContentDetailsFragment,
    private val availability: WatchAvailabilityState,
    private val identity: ContentIdentity,
    private val watchedBefore: Boolean
) : @Composable Function0<Unit> {
    @Composable
    override fun invoke() {
        MdcTheme {
            // Autoplay and the promo code item are read from the view model on each composition,
            // not captured when the object is built.
            WatchAvailabilityButtonHandler(
                viewModel = fragment.viewModel,
                availability = availability,
                identity = identity,
                autoplay = fragment.viewModel.autoplay,
                isCurrentEpisodeAvailable = null,
                navigateToPlayer = { fragment.openPlayerFromContent(fragment.playerInitialContent) },
                promoCodeItem = fragment.viewModel.promoCodeItem,
                watchedBefore = watchedBefore,
                content = watchButtonHandlerLambda
            )
        }
    }
}
