/*
 * Builds SeriesViewModel instances for a ViewModelProvider, handing each one the
 * ObserveSeriesDetails that Toothpick injects into this factory.
 */
package by.a1.androidTv.newscreens.base.series.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import by.a1.androidTv.newscreens.base.series.viewmodel.SeriesViewModel
import by.a1.common.content.series.ObserveSeriesDetails

import toothpick.InjectConstructor

@InjectConstructor
class SeriesVmFactory(
    private val observeSeriesDetails: ObserveSeriesDetails,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not consulted, so each call returns a new SeriesViewModel; the
        // ViewModelProvider decides when to call create and stores the result under its key.
        return SeriesViewModel(observeSeriesDetails = observeSeriesDetails) as T
    }
}
