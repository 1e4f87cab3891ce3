/*
 * Renders one episode card, optionally followed by its description, for each lazy-list slot. The
 * list invokes an instance with a scope and an index. EpisodeItem reads items[index] and works out
 * focus from the row, index and page-focus inputs. It then picks HighlightedCardItem or
 * CardItemAlt and wires that card's focus changes into episodeFocusState. The plain constructor
 * values are fixed per instance, so a new instance is needed to reflect a different focusRow,
 * focusedIndex or focusedEpisodeId. pageFocusedState and descriptionState are passed as state
 * holders.
 */
package by.a1.androidTv.newscreens.base.series.ui

import androidx.compose.ui.unit.dp
import android.content.Context

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.testTag

import by.a1.androidTv.newscreens.CardItemAlt
import by.a1.androidTv.newscreens.HighlightedCardItem
import by.a1.androidTv.newscreens.loadLogoImage
import by.a1.androidTv.newscreens.base.series.data.SeriesFocusRow
import by.a1.androidTv.newscreens.helper.getCardImage
import by.a1.androidTv.newscreens.helper.getCardSize
import by.a1.androidTv.newscreens.helper.toCardAspectRatio
import by.a1.androidTv.testing.TestTags
import by.a1.common.cleanarchitecture.domain.model.card.ModificationCardItemType
import by.a1.common.content.series.items.EpisodeInSeriesItem
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.cardGradientBrush
import by.a1.uikit.theme.cardProgressBrush

/**
 * focusedIndex is a position in items, while focusedEpisodeId is an episode id. Highlighting
 * follows the id and focus follows the index, so one episode can be highlighted while another slot
 * holds focus.
 */
class EpisodeItemContent(
    private val items: List<EpisodeInSeriesItem>,
    private val focusRow: SeriesFocusRow,
    private val focusedIndex: Int,
    private val context: Context,
    private val pageFocusedState: MutableState<Boolean>,
    private val focusedEpisodeId: String,
    private val showDescription: Boolean,
    private val episodeFocusState: MutableState<Boolean>,
    private val descriptionState: State<Boolean>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope, p2: Int) {
        EpisodeItem(p1, p2)
    }

    @Composable
    @Suppress("FunctionNaming", "UnusedPrivateMember")
    private fun EpisodeItem(scope: LazyItemScope, index: Int) {
        // This throws IndexOutOfBoundsException when index is outside items, so the list's item
        // count must match items.size.
        val item = items[index]
        // This is true for at most one slot. The Episodes row must be the focused row, the index
        // must equal focusedIndex, and the page must report focus. For example, focusRow SEASONS
        // leaves every episode unfocused, whatever focusedIndex is.
        val isFocused =
            focusRow == SeriesFocusRow.EPISODES &&
            index == focusedIndex &&
            isPageFocusedValue(pageFocusedState)
        val cardItem = item.cardItem
        val logoBitmap = loadLogoImage(context, "")
        val episodeAspectRatio = toCardAspectRatio(cardItem.format)
        val episodeCardWidth = getCardSize(cardItem.format)
        // Height follows from width and aspect ratio. For example, a 320dp card with a ratio value
        // of 16/9 (about 1.78) is 180dp tall.
        val episodeCardHeight = episodeCardWidth / episodeAspectRatio.value
        // Joins the item id and the card format. Item 42 with format F yields "42_F", so the same
        // item in another format gets a distinct id.
        val cardId = "${item.id}_${cardItem.format}"
        val plotImageUrl = getCardImage(cardItem)

        Column(
            modifier = Modifier.width(episodeCardWidth),
            verticalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // The episode matching focusedEpisodeId gets the highlighted card layout.
            if (focusedEpisodeId.isNotBlank() && focusedEpisodeId == item.episode.id) {
                // remember keeps the first listener instance at this call site across
                // recompositions. Both branches report into the same episodeFocusState, so that
                // flag is shared by every episode card.
                HighlightedCardItem(
                    modifier =
                    Modifier.testTag(TestTags.Cards.cardTag(cardItem.id))
                        .onFocusChanged(remember { EpisodeFocusFlagListener(episodeFocusState) })
                        .focusable(),
                    isFocused = isFocused,
                    logoBitmap = logoBitmap,
                    studioIconUrl = cardItem.studioIconUrl,
                    ratingIconResId = by.a1.uikit.R.raw.e,
                    ratingText = cardItem.ageRating ?: "",
                    width = episodeCardWidth,
                    height = episodeCardHeight,
                    imageUrl = plotImageUrl,
                    aspectRatio = episodeAspectRatio,
                    isLive = true,
                    gradientBrush = cardGradientBrush,
                    title = item.episode.seriesName,
                    episodeTitle = item.episode.name,
                    cardId = cardId,
                )
            } else {
                // Only this branch passes progress, the content id and isCurrent. isCurrent is
                // true only when the card's modificationType equals CURRENT.
                CardItemAlt(
                    modifier =
                    Modifier.testTag(TestTags.Cards.cardTag(cardItem.id))
                        .onFocusChanged(remember { EpisodeFocusFlagListenerAlt(episodeFocusState) })
                        .focusable(),
                    isFocused = isFocused,
                    logoBitmap = logoBitmap,
                    studioIconUrl = cardItem.studioIconUrl,
                    title = item.episode.seriesName,
                    episodeTitle = item.episode.name,
                    progress = item.progress,
                    ratingText = cardItem.ageRating ?: "",
                    width = episodeCardWidth,
                    height = episodeCardHeight,
                    imageUrl = plotImageUrl,
                    contentId = cardItem.id,
                    aspectRatio = toCardAspectRatio(cardItem.format),
                    onClick = null,
                    cardId = cardId,
                    gradientBrush = cardGradientBrush,
                    progressBrush = cardProgressBrush,
                    isLive = true,
                    onLongClick = null,
                    isCurrent = cardItem.modificationType == ModificationCardItemType.CURRENT,
                )
            }
            // The description is shown only when enabled and non-blank, and the Column places it
            // 12dp below the card. It receives the card's isFocused value and the current
            // descriptionState value.
            if (showDescription && item.episode.description.isNotBlank()) {
                showAutoScrollDescription(
                    item.episode.description,
                    isFocused,
                    descriptionStateValue(descriptionState),
                )
            }
        }
    }
}
