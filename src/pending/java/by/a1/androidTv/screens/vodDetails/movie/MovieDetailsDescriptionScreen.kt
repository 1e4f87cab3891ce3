/*
 * Shows the description page for one movie: a view model created for movieId supplies its latest
 * state, which is handed to the shared VOD description layout.
 */
package by.a1.androidTv.screens.vodDetails.movie

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import by.a1.androidTv.screens.vodDetails.base.VodDetailsDescriptionBaseScreen
import by.a1.common.features.contentDetails.movie.MovieDetailsDescriptionViewModel

@Composable
fun MovieDetailsDescriptionScreen(movieId: String) {
    val viewModel: MovieDetailsDescriptionViewModel =
        viewModel(factory = viewModelFactory {
            initializer {
                MovieDetailsDescriptionViewModel(movieId)
            }
        })
    // Null is the initial value, so the layout receives null until the view model's flow emits its
    // first state.
    val movieDetailsState = viewModel.lastState.collectAsState(null).value

    VodDetailsDescriptionBaseScreen(movieDetailsState)
}
