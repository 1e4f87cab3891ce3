/*
 * Shows the movie details page for one id by getting a view model keyed by that id and handing it,
 * with a movie ContentIdentity built from the same id, to the shared BaseVodDetailsPage.
 */
package by.a1.androidTv.newscreens.voddetails.movie.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import by.a1.androidTv.newscreens.voddetails.base.ui.BaseVodDetailsPage
import by.a1.androidTv.newscreens.voddetails.movie.viewmodel.MovieDetailsScreenViewModel
import by.a1.common.content.ContentIdentity

@Composable
fun MovieDetailsScreen(
    rootNavController: NavHostController,
    id: String,
) {
    // Keying by id gives each movie its own stored view model, so another id never reuses this
    // page's state.
    val viewModel = viewModel<MovieDetailsScreenViewModel>(
        key = id,
        initializer = {
            MovieDetailsScreenViewModel()
        }
    )
    BaseVodDetailsPage(
        rootNavController = rootNavController,
        contentIdentity = ContentIdentity.movie(id),
        viewModel = viewModel,
        modifier = Modifier.testTag("movie_details_screen")
    )
}
