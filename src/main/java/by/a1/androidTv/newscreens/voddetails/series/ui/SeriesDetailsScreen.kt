/*
 * Shows the details page for a series or a single episode, driven by whichever non-blank
 * identifier the caller passes. The screen gets a SeriesDetailsScreenViewModel, reads its page
 * state with lifecycle-aware collection, and hands the identity, the view model and the next
 * episode from that state to BaseVodDetailsPage.
 */
package by.a1.androidTv.newscreens.voddetails.series.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import by.a1.androidTv.newscreens.voddetails.base.ui.BaseVodDetailsPage
import by.a1.androidTv.newscreens.voddetails.series.vievmodel.SeriesDetailsScreenViewModel
import by.a1.common.content.ContentIdentity

@Composable
fun SeriesDetailsScreen(
    rootNavController: NavHostController,
    seriesId: String? = null,
    episodeId: String? = null,
) {
    // The key is the first non-blank value among seriesId, episodeId and the literal fallback. For
    // example, seriesId "" with episodeId "e1" gives the key "e1". Screens opened with the same
    // key share one view model instance within the current store owner.
    val screenviewModel: SeriesDetailsScreenViewModel =
        viewModel(
            key =
                seriesId
                    ?.takeIf { it.isNotBlank() }
                    ?: episodeId
                        ?.takeIf {
                            it?.isNotBlank() == true
                        } ?: "unknown_series_details",
            initializer = { SeriesDetailsScreenViewModel() },
        )
    val state = screenviewModel.pageState.collectAsStateWithLifecycle().value

    // The identity follows the same priority as the key: a non-blank seriesId wins, then a
    // non-blank episodeId, otherwise an unknown identity.
    BaseVodDetailsPage(
        rootNavController = rootNavController,
        contentIdentity =
            if (!seriesId.isNullOrBlank()) {
                ContentIdentity.series(seriesId)
            } else if (!episodeId.isNullOrBlank()) {
                ContentIdentity.episode(episodeId)
            } else {
                ContentIdentity.unknown()
            },
        viewModel = screenviewModel,
        modifier = Modifier.testTag("series_details_screen"),
        overrideNextEpisode = state.getNextEpisode(),
    )
}
