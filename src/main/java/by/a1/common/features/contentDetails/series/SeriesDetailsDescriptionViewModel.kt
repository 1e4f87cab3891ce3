/*
 * Loads one series' details a single time, when the view model is created, and exposes the result
 * as a nullable state flow. The request runs on the IO dispatcher inside viewModelScope, so it
 * stops when the view model is cleared. If it throws, the exception goes to stubExceptionHandler
 * and lastState is never assigned.
 */
package by.a1.common.features.contentDetails.series

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.series.SeriesRepository
import by.a1.common.content.series.items.SeriesDetailsItem
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

class SeriesDetailsDescriptionViewModel(
    val id: String,
    scope: Scope = KTP.openRootScope()
        .openSubScope(SeriesDetailsDescriptionViewModel::class.java)
) : ViewModel() {

    /**
     * Stays null until the repository call returns, so observers must treat null as not loaded yet
     * or failed.
     */
    val lastState = MutableStateFlow<SeriesDetailsItem?>(null)

    private val seriesRepository: SeriesRepository = scope.getInstance()

    init {
        viewModelScope.launch(Dispatchers.IO + stubExceptionHandler) {
            lastState.value =
                seriesRepository.getSeriesDetailsOrEpisodes(
                    ContentIdentity(id, ContentType.SERIES)
                )
        }
    }
}
