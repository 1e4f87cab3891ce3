/*
 * Holds the latest movie details for one id in a state flow. A repository flow feeds it and is
 * collected on the IO dispatcher for as long as the view model lives.
 */
package by.a1.common.features.contentDetails.movie

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.common.content.movies.MovieDetailsItem
import by.a1.common.content.movies.MoviesRepository
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.Scope
import toothpick.ktp.KTP

class MovieDetailsDescriptionViewModel(
    val id: String,
    scope: Scope = KTP.openRootScope().openSubScope(MovieDetailsDescriptionViewModel::class.java)
) :
    ViewModel() {
    private val moviesRepository: MoviesRepository = scope.getInstance(MoviesRepository::class.java, null)
    /**
     * Stays null until the repository flow emits its first item.
     */
    val lastState = MutableStateFlow<MovieDetailsItem?>(null)

    init {
        // Collection stops when viewModelScope is cancelled. Exceptions go to the stub handler
        // rather than the caller.
        viewModelScope.launch(Dispatchers.IO + stubExceptionHandler) {
            moviesRepository.getFlow(id).collectLatest {
                lastState.value = it
            }
        }
    }
}
