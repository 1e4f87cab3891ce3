/*
 * Builds the movie details page: a view model is created with the movie's content identity and
 * fromStart flag, and each state from its state handler is drawn by the shared VOD layout.
 * Clicking play stores an id that opens a full-screen dialog, and dismissing the dialog clears it.
 */
package by.a1.androidTv.screens.vodDetails.movie

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import by.a1.androidTv.screens.base.AndroidTvPageStateComposable
import by.a1.androidTv.screens.base.views.FullScreenDialog
import by.a1.androidTv.screens.main.RequestFocus
import by.a1.androidTv.screens.vodDetails.base.VodBaseScreen
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.movies.MovieDetailsScreenState
import by.a1.common.features.contentDetails.movie.MovieDetailsViewModel
import by.a1.common.player.RelatedContentContext

import toothpick.ktp.KTP

@Composable
fun MovieDetailsScreen(movieId: String, fromStart: Boolean) {
    // The initializer runs only when this owner has no MovieDetailsViewModel yet; each time it
    // runs, it opens a Toothpick subscope of the root scope keyed by the view model class.
    val viewModel: MovieDetailsViewModel =
        viewModel(factory = viewModelFactory {
            initializer {
                MovieDetailsViewModel(
                    toothpickScope = KTP.openRootScope()
                        .openSubScope(MovieDetailsViewModel::class),
                    contentIdentity = ContentIdentity(movieId, ContentType.MOVIES),
                    fromStart = fromStart,
                    relatedContentContext = RelatedContentContext.Empty
                )
            }
        })

    AndroidTvPageStateComposable(viewModel.stateHandler) { state: MovieDetailsScreenState ->
        // Holds the id to show in the full-screen dialog; null while the dialog is hidden
        val dialog = remember { mutableStateOf<String?>(null) }
        VodBaseScreen(
            model = viewModel,
            state = state,
            onPlayClicked = { movieId ->
                dialog.value = movieId
            })

        dialog.value?.let {
            FullScreenDialog(
                true,
                content = { MovieDetailsScreenDialogContent(dialog) },
                onDismissRequest = {
                    dialog.value = null
                },
            )
        }

        RequestFocus()
    }
}
