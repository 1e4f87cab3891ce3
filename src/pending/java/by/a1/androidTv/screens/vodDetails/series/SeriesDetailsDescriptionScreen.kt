/*
 * Shows one series' description by getting a view model tied to the series id, watching its latest
 * state and passing it to the shared description layout.
 */
package by.a1.androidTv.screens.vodDetails.series

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.collectAsState

import by.a1.androidTv.screens.vodDetails.base.VodDetailsDescriptionBaseScreen
import by.a1.common.features.contentDetails.series.SeriesDetailsDescriptionViewModel

@Composable
fun SeriesDetailsDescriptionScreen(seriesId: String) {
    val viewModel: SeriesDetailsDescriptionViewModel =
        viewModel { SeriesDetailsDescriptionViewModel(seriesId) }
    // Until lastState first emits, contentInfo is null, so the base screen must handle null.
    val contentInfo = viewModel.lastState.collectAsState(null).value
    VodDetailsDescriptionBaseScreen(contentInfo)
}
