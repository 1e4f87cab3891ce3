/*
 * Renders the player's related-content panel from state holders and the view model passed in at
 * construction. Content builds a translucent, full-width modifier whose back handler hides the
 * panel and returns focus to the player. It narrows the related items to a season list when it
 * can, picks the card list from the current content type, and forwards the view model's season,
 * selection and episode-paging actions to RelatedContent. State values are read during
 * composition, so changes to the content identity, the selected season or the loading flag
 * recompose the panel.
 */
package by.a1.androidTv.screens.player

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import by.a1.common.composable.Dimens
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.PlayableContent
import by.a1.common.content.cards.CardItem
import by.a1.common.content.series.items.SeasonItem
import by.a1.common.utils.onBack
import com.talnemex.difflist.WithId

/**
 * The suppression covers the cast of the related items to a season list inside Content.
 */
@Suppress("UNCHECKED_CAST")
internal class RelatedContentSection(
    private val relatedContentItems: List<WithId>?,
    private val contentIdentity: State<ContentIdentity>,
    private val newItems: List<CardItem>,
    private val items: List<CardItem>,
    private val content: PlayableContent?,
    private val requestControlsIconsFocus: MutableState<Boolean>,
    private val vm: PlayerViewModel,
    private val relatedListRecommendationSeriesFocusedIndex: MutableIntState,
    private val isSeasonsFocused: MutableState<Boolean>,
    private val showRelatedContent: MutableState<Boolean>,
    private val recommendationTitle: String?,
    private val relatedContentSelectedSeasonIndex: State<Int>,
    private val playerFocusRequest: FocusRequester,
    private val isLoadingEpisodes: State<Boolean>,
) {

    /**
     * This is an extension on AnimatedVisibilityScope, so it can only be called inside an
     * animated-visibility content block, although the body does not use the scope.
     */
    @Composable
    fun AnimatedVisibilityScope.Content() {

        val modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(MaterialTheme.colors.background.copy(alpha = 0.85f))
            .padding(vertical = Dimens.dimen20dp)
            .onBack(remember {
                {
                    showRelatedContent.value = false
                    playerFocusRequest.requestFocus()
                    true
                }
            })

        // Season list is used only when every related item is a season
        val relatedContentSeasonItems = relatedContentItems?.let {
            // all() is true for an empty list, so an empty list gives an empty season list. Null
            // stays null, and any list mixing in a non-season item gives null.
            if (it.all { item -> item is SeasonItem }) it as List<SeasonItem> else null
        }
        val selectedSeasonIndex = relatedContentSelectedSeasonIndex.value

        RelatedContent(
            relatedContentSeasonItems = relatedContentSeasonItems,
            requestControlsIconsFocus = requestControlsIconsFocus,
            selectedRelatedSeason = selectedSeasonIndex,
            onSeasonSelected = remember(vm) { { vm.changeSelectedSeasonIndex(it) } },
            relatedListRecommendationSeriesFocusedIndex = relatedListRecommendationSeriesFocusedIndex,
            onRelatedContentSelected = remember(vm) { { vm.relatedContentSelectedIndex(it) } },
            relatedContentItems = when (contentIdentity.value.type) {
                // Movies, channels and episodes show newItems, program events show items, and
                // every other type shows no cards.
                ContentType.MOVIES, ContentType.CHANNELS,
                ContentType.EPISODES -> newItems

                ContentType.PROGRAM_EVENTS -> items
                else -> emptyList()
            },
            newRelated = emptyList(),
            contentId = content?.id,
            isSeasonsFocused = isSeasonsFocused,
            modifier = modifier,
            showRelatedContent = showRelatedContent,
            recommendationTitle = recommendationTitle,
            onPlayableSeasonSelected = remember(vm, relatedContentSelectedSeasonIndex) {
                { vm.changePlayableSeasonIndex(relatedContentSelectedSeasonIndex.value) }
            },
            isEpisodeContentType = contentIdentity.value.type == ContentType.EPISODES,
            isLoadingEpisodes = isLoadingEpisodes.value,
            loadMorePlayerEpisodes = remember(vm) { { vm.loadMorePlayerEpisodes() } }
        )
    }
}
