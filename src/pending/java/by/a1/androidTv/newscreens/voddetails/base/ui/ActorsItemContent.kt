/*
 * Renders the cast of the content held in uiState as one grid item by passing its actor list to
 * renderActorsSection. Choosing an actor sends that actor's index to the page view model, and each
 * actor's focus key is built from its id and its position.
 */
package by.a1.androidTv.newscreens.voddetails.base.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import by.a1.androidTv.newscreens.actor.general.renderActorsSection
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope
import by.a1.androidTv.newscreens.voddetails.base.data.actorFocusKey
import by.a1.androidTv.newscreens.voddetails.base.viewmodel.BaseVodDetailsPageViewModel
import by.a1.common.cleanarchitecture.domain.model.person.PersonItem

/**
 * Encapsulates the logic for rendering the actors content item in a LazyVerticalGrid.
 *
 */
private class ActorsItemContent(
    private val spacing: Dp,
    private val viewModel: BaseVodDetailsPageViewModel,
    private val scope: TvFocusScope,
    private val uiState: State<VodDetailsUiState>
) {
    /**
     * uiState.value is read during composition, so a new actor list arriving in this State
     * recomposes the section.
     */
    @Composable
    fun LazyGridItemScope.renderActors() {
        // The bottom padding is three spacing units, so a spacing of 8.dp leaves 24.dp below the
        // cast.
        renderActorsSection(
            modifier = Modifier.padding(bottom = spacing * 3),
            sectionKey = viewModel.isFocusEnabled(),
            scope = scope,
            testingTag = "vod_actors",
            actors = uiState.value.contentDetails.actors,
            onActorSelected = ::onActorSelected,
            actorItemKey = ::actorKey
        )
    }

    private fun onActorSelected(index: Int) {
        viewModel.onActorSelected(index)
    }

    /**
     * Both the actor id and the list index go into the focus key.
     */
    private fun actorKey(actor: PersonItem, index: Int): String {
        return actorFocusKey(actor.id, index)
    }
}
