/*
 * Renders a TV series block with a title, a row of season chips and a row of episode cards, in two
 * forms. SeriesSection reads a SeriesViewModel state flow and treats the whole block as one focus
 * target: D-pad keys and Enter are routed by the current SeriesFocusRow to view model calls that
 * move the season or episode index, switch rows or hand control out through optional callbacks,
 * and the chips and cards only draw the focus that state describes. SeriesFocusableSection takes
 * plain lists and item keys instead and leaves per-item focus to TvFocusScope and TvFocusableRow,
 * reporting focused items through callbacks. Both build episode cards the same way, choosing a
 * now-playing card for one matched episode and an episode card for the rest, and both use
 * AutoScrollDescription for the text under a card.
 */
package by.a1.androidTv.newscreens.base.series.ui

import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.MaterialTheme
import by.a1.androidTv.newscreens.EpisodeCard
import by.a1.androidTv.newscreens.NowPlayingCard
import by.a1.androidTv.newscreens.createPlaceholderBitmap
import by.a1.androidTv.newscreens.base.SectionTitle
import by.a1.androidTv.newscreens.base.ShimmerBox
import by.a1.androidTv.newscreens.base.series.data.SeriesFocusRow
import by.a1.androidTv.newscreens.base.series.viewmodel.SeriesViewModel
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope
import by.a1.androidTv.newscreens.focussystem.helper.focusSections
import by.a1.androidTv.newscreens.focussystem.ui.TvFocusableRow
import by.a1.androidTv.newscreens.helper.aspectRatioOf
import by.a1.androidTv.newscreens.helper.autoScrollToIndex
import by.a1.androidTv.newscreens.helper.cardLabel
import by.a1.androidTv.newscreens.helper.cardWidthOf
import by.a1.androidTv.screens.base.handleTvKeys
import by.a1.androidTv.testing.TestTags
import by.a1.common.cleanarchitecture.domain.model.card.ModificationCardItemType
import by.a1.common.content.series.items.EpisodeInSeriesItem
import by.a1.common.content.series.items.SeasonItem
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.cardGradientBrush
import by.a1.uikit.theme.cardProgressBrush
import by.a1.uikit.theme.DescriptionTextColor
import by.a1.uikit.theme.SeasonChipColor
import by.a1.uikit.theme.sectionTitleColor
import by.a1.uikit.view.chip.NewChip
import by.a1.uikit.view.modifier.TvClickDirection
import by.a1.uikit.view.modifier.rowPadding
import by.a1.uikit.view.modifier.runIf
import by.a1.uikit.view.modifier.tvClickable
import by.a1.uikit.view.text.AutoScrollConfig
import by.a1.uikit.view.text.AutoScrollText
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Draws the view-model-driven series block. While state.isLoading is true it shows shimmer
 * placeholders; when both seasons and episodes are present it shows the interactive rows;
 * otherwise it emits nothing. The season row follows lastFocusedEpisodesIndex and the episode row
 * follows lastFocusedSeasonsIndex, and every handler below reads and writes them in that pairing.
 * The Column is the one node this function marks focusable, so the caller moves focus into the
 * block through the focusRequester it passes in.
 */
@Composable
fun SeriesSection(
    modifier: Modifier = Modifier,
    vm: SeriesViewModel,
    seasonsListState: LazyListState = rememberLazyListState(),
    episodesListState: LazyListState = rememberLazyListState(),
    focusRequester: FocusRequester,
    seasonPadding: Dp = NewDimens.contentPadding,
    episodesPadding: Dp = NewDimens.itemSpacing,
    sectionPadding: Dp = NewDimens.seasonChipWidth,
    isFavoriteEnabledInMenu: Boolean = true,
    onClickSeason: (() -> Unit)? = null,
    onClickEpisode: (() -> Unit)? = null,
    onFocusSeason: (() -> Unit)? = null,
    onFocusEpisodes: (() -> Unit)? = null,
    onEnterEpisodeClick: (EpisodeInSeriesItem) -> Unit,
    title: String = "",
    shouldRequestFocusOnResume: Boolean = true,
) {
    // Needed only by createPlaceholderBitmap in the episode cards.
    val context = LocalContext.current
    val sectionTitle = stringResource(id = by.a1.common.R.string.s3)
    // Collected while the lifecycle is at least STARTED; every value read below comes from this
    // one state snapshot per composition.
    val state by vm.stateFlow.collectAsStateWithLifecycle()
    val lastFocusedEpisodesIndex = state.lastFocusedEpisodesIndex
    val lastFocusedSeasonsIndex = state.lastFocusedSeasonsIndex
    val itemsSeasons = state.seasons
    val episodes = state.episodes
    // Selects which row the keys act on; with UNDEFINED every arrow and Enter handler below does
    // nothing and no chip or card is drawn focused.
    val focusRow = state.seriesFocusRow

    // True while the Column or any descendant holds focus; it gates every focused highlight, both
    // auto-scroll calls and the visible-item tracker.
    var pageIsFocused by remember { mutableStateOf(false) }
    var isSeasonsContent by remember { mutableStateOf(false) }
    var isEpisodesRow by remember { mutableStateOf(false) }
    // Keyed on shouldRequestFocusOnResume, so a new argument value resets it; the episode arrow
    // handlers set it to true and it reaches the episode row's auto-scroll as forceScroll.
    var forceFocus by remember(shouldRequestFocusOnResume) { mutableStateOf(shouldRequestFocusOnResume) }
    // Collected from vm.isLoadingMore and passed unchanged as the scale argument of
    // AutoScrollDescription.
    val descriptionScale by vm.isLoadingMore.collectAsStateWithLifecycle()

    // While the seasons row is focused, re-applies the selected season index one frame after the data changed
    LaunchedEffect(state.selectedSeasonNumber, state.episodes.size) {
        // focusRow and pageIsFocused are the values from the composition that launched this
        // effect; a change to them alone does not restart it, only a new season number or episode
        // count does.
        if (focusRow == SeriesFocusRow.SEASONS && pageIsFocused) {
            // Defers the write-back until the next frame after the keyed change.
            awaitFrame()
            vm.selectEpisode(vm.selectedSeasonIndex)
        }
    }

    // The season row is scrolled by lastFocusedEpisodesIndex and counts as focused only while the
    // page has focus and focusRow is SEASONS.
    seasonsListState.autoScrollToIndex(
        index = lastFocusedEpisodesIndex,
        animate = true,
        isFocused = pageIsFocused && focusRow == SeriesFocusRow.SEASONS,
    )
    // The episode row is scrolled by lastFocusedSeasonsIndex; once an episode arrow has been
    // pressed, forceFocus goes in as forceScroll.
    episodesListState.autoScrollToIndex(
        index = lastFocusedSeasonsIndex,
        animate = true,
        isFocused = pageIsFocused && focusRow == SeriesFocusRow.EPISODES,
        forceScroll = forceFocus,
    )

    // Clamped to the last season: with four seasons and index 3, Right computes 4 and stays on 3.
    // These lambdas are only called from the key handlers, which exist only when seasons is
    // non-empty, so lastIndex is at least 0.
    val selectNextSeason = {
        vm.selectEpisode((lastFocusedEpisodesIndex + 1).coerceAtMost(itemsSeasons.lastIndex))
    }
    // Clamped at 0, so Left on the first chip computes -1 and stays on 0.
    val selectPreviousSeason = {
        vm.selectEpisode((lastFocusedEpisodesIndex - 1).coerceAtLeast(0))
    }
    // Enter on a season commits the highlighted index as the selected season and keeps the seasons
    // row active.
    val openSeason = {
        vm.selectSeason(lastFocusedEpisodesIndex)
        vm.setFocusRow(SeriesFocusRow.SEASONS)
    }
    // Down from seasons first points the view model back at the selected season index, then hands
    // the keys to the episodes row.
    val moveToEpisodes = {
        vm.selectEpisode(vm.selectedSeasonIndex)
        vm.setFocusRow(SeriesFocusRow.EPISODES)
    }
    // Same clamping against episodes.lastIndex: with 10 episodes and index 9, Right stays on 9.
    // forceFocus is raised first so the episode auto-scroll is forced.
    val focusNextEpisode = {
        forceFocus = true
        vm.setFocusedEpisodeIndex((lastFocusedSeasonsIndex + 1).coerceAtMost(episodes.lastIndex))
    }
    val focusPreviousEpisode = {
        forceFocus = true
        vm.setFocusedEpisodeIndex((lastFocusedSeasonsIndex - 1).coerceAtLeast(0))
    }
    // Up from episodes only switches the row; the season index stays as it was.
    val moveToSeasons = {
        vm.setFocusRow(SeriesFocusRow.SEASONS)
    }

    // Follows the first visible episode while the episodes row is not the focused one
    LaunchedEffect(Unit) {
        // state and pageIsFocused are read through their State delegates inside the snapshot
        // block, so changes to them are observed. distinctUntilChanged lets the view model be
        // written only when one of the three values changes.
        snapshotFlow {
            Triple(
                episodesListState.layoutInfo.visibleItemsInfo.firstOrNull()?.index,
                state.seriesFocusRow,
                pageIsFocused,
            )
        }.distinctUntilChanged().collect { (firstVisibleIndex, row, isFocused) ->
            if (firstVisibleIndex != null && !(isFocused && row == SeriesFocusRow.EPISODES)) {
                // Example: the seasons row is active and the episode row is scrolled so item 5 is
                // first visible; the focused episode index becomes 5. No write happens when the
                // layout has no visible items, or while the episodes row is the focused one and
                // keys own the index.
                vm.setFocusedEpisodeIndex(firstVisibleIndex)
            }
        }
    }

    // The placeholder layout mirrors the loaded one and binds the same two list states.
    if (state.isLoading) {
        Column(
            modifier = modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(NewDimens.sectionSpacing),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                ShimmerBox(
                    modifier = Modifier.fillMaxWidth(0.1f),
                    height = NewDimens.sectionSpacing,
                    cornerRadius = NewDimens.shimmerCornerRadius,
                )
                LazyRow(
                    state = seasonsListState,
                    horizontalArrangement = Arrangement.spacedBy(episodesPadding),
                    contentPadding = PaddingValues(horizontal = seasonPadding),
                ) {
                    // Fixed counts of 4 chip shimmers and 12 card shimmers; they do not depend on
                    // the data.
                    items(4) {
                        ShimmerBox(
                            modifier = Modifier.width(sectionPadding),
                            height = NewDimens.chipHeight,
                        )
                    }
                }
            }
            LazyRow(
                modifier = Modifier.fillMaxWidth().rowPadding(seasonPadding),
                state = episodesListState,
                horizontalArrangement = Arrangement.spacedBy(episodesPadding),
                contentPadding = PaddingValues(horizontal = seasonPadding),
            ) {
                items(12) {
                    ShimmerBox(
                        modifier = Modifier.width(NewDimens.seasonChipWidth),
                        height = NewDimens.chipHeight,
                    )
                }
            }
        }
    } else if (state.episodes.isNotEmpty() && state.seasons.isNotEmpty()) {
        // Reached only when both lists are non-empty, which keeps lastIndex at 0 or more for the
        // clamping lambdas above.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .focusRequester(focusRequester)
                .focusable()
                .onFocusChanged {
                    // hasFocus also covers focus held by a descendant, so focus resting inside a
                    // chip or card still counts as page focus.
                    pageIsFocused = it.hasFocus
                    // onFocusEpisodes runs on each focus change that leaves the section focused,
                    // never on focus loss.
                    if (it.hasFocus && onFocusEpisodes != null) {
                        onFocusEpisodes()
                    }
                }
                .focusProperties { canFocus = true }
                .handleTvKeys(
                    onUp = {
                        when (focusRow) {
                            SeriesFocusRow.SEASONS -> {
                                // Up from seasons leaves the section only when onClickSeason is
                                // given; otherwise returning false leaves the key unclaimed here.
                                if (onClickSeason == null) {
                                    false
                                } else {
                                    // Before handing off, the view model is pointed back at the
                                    // selected season and the row is set to UNDEFINED, so no chip
                                    // stays highlighted and the arrows do nothing until some row
                                    // is set again.
                                    vm.selectEpisode(vm.selectedSeasonIndex)
                                    vm.setFocusRow(SeriesFocusRow.UNDEFINED)
                                    onClickSeason()
                                    true
                                }
                            }
                            SeriesFocusRow.EPISODES -> {
                                moveToSeasons()
                                true
                            }
                            SeriesFocusRow.UNDEFINED -> false
                        }
                    },
                    onDown = {
                        when (focusRow) {
                            // Down from seasons always moves into episodes and claims the key.
                            SeriesFocusRow.SEASONS -> {
                                moveToEpisodes()
                                true
                            }
                            SeriesFocusRow.EPISODES -> {
                                // Down from episodes exits only through onClickEpisode, clearing
                                // the row first the same way Up does above.
                                if (onClickEpisode == null) {
                                    false
                                } else {
                                    vm.setFocusRow(SeriesFocusRow.UNDEFINED)
                                    onClickEpisode()
                                    true
                                }
                            }
                            SeriesFocusRow.UNDEFINED -> false
                        }
                    },
                    onLeft = {
                        when (focusRow) {
                            // Left and Right move within whichever row is active and always claim
                            // the key, even at the ends where clamping leaves the index unchanged.
                            SeriesFocusRow.SEASONS -> {
                                selectPreviousSeason()
                                true
                            }
                            SeriesFocusRow.EPISODES -> {
                                focusPreviousEpisode()
                                true
                            }
                            SeriesFocusRow.UNDEFINED -> false
                        }
                    },
                    onRight = {
                        when (focusRow) {
                            SeriesFocusRow.SEASONS -> {
                                selectNextSeason()
                                true
                            }
                            SeriesFocusRow.EPISODES -> {
                                focusNextEpisode()
                                true
                            }
                            SeriesFocusRow.UNDEFINED -> false
                        }
                    },
                )
                .tvClickable(
                    direction = TvClickDirection.Enter,
                    interactionSource = remember { MutableInteractionSource() },
                    onClick = {
                        when (focusRow) {
                            // Enter on seasons selects the highlighted season; on episodes it
                            // passes the episode at lastFocusedSeasonsIndex from the current
                            // state.
                            SeriesFocusRow.SEASONS -> openSeason()
                            SeriesFocusRow.EPISODES -> onEnterEpisodeClick(state.episodes[state.lastFocusedSeasonsIndex])
                            SeriesFocusRow.UNDEFINED -> Unit
                        }
                    },
                    onLongClick = null,
                )
                .runIf(onFocusSeason != null) {
                    // Back is claimed only when onFocusSeason exists; without it, this modifier
                    // adds no Back handler.
                    handleTvKeys(
                        onBack = {
                            onFocusSeason?.invoke()
                            true
                        }
                    )
                },
            verticalArrangement = Arrangement.spacedBy(NewDimens.sectionSpacing),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                SectionTitle(
                    text = sectionTitle,
                    fontWeight = FontWeight.Bold,
                    showIcon = false,
                    color = sectionTitleColor,
                )
                LazyRow(
                    state = seasonsListState,
                    horizontalArrangement = Arrangement.spacedBy(episodesPadding),
                    contentPadding = PaddingValues(horizontal = seasonPadding),
                ) {
                    // A chip is drawn focused only for the season at lastFocusedEpisodesIndex
                    // while the page has focus and the seasons row is active. The selected look
                    // follows selectedSeasonNumber on its own, so focus and selection can rest on
                    // different chips.
                    itemsIndexed(itemsSeasons) { index, season ->
                        val isFocused =
                            pageIsFocused && focusRow == SeriesFocusRow.SEASONS && index == lastFocusedEpisodesIndex
                        // The outer width is sectionPadding plus sectionSpacing, while the chip
                        // itself receives sectionPadding as its width.
                        NewChip(
                            modifier = Modifier
                                .testTag(TestTags.Series.seasonChip(season.number))
                                .width(sectionPadding + NewDimens.sectionSpacing)
                                .onFocusChanged { isSeasonsContent = it.hasFocus },
                            isSelected = season.number == state.selectedSeasonNumber,
                            isFocused = isFocused,
                            text = season.number.toString(),
                            shape = MaterialTheme.shapes.extraSmall,
                            width = sectionPadding,
                            selectedContainerColor = SeasonChipColor,
                            focusedContentColor = Color.Gray,
                            focusedContainerColor = SeasonChipColor,
                            showBorder = false,
                            height = NewDimens.chipHeight,
                        )
                    }
                }
            }
            LazyRow(
                modifier = Modifier.fillMaxWidth().rowPadding(seasonPadding),
                state = episodesListState,
                horizontalArrangement = Arrangement.spacedBy(episodesPadding),
                contentPadding = PaddingValues(horizontal = seasonPadding),
            ) {
                // Same focus rule as the chips, using lastFocusedSeasonsIndex and the EPISODES
                // row.
                itemsIndexed(episodes) { index, item ->
                    val isFocused =
                        pageIsFocused && focusRow == SeriesFocusRow.EPISODES && index == lastFocusedSeasonsIndex
                    val cardItem = item.cardItem
                    val placeholder = createPlaceholderBitmap(context, "")
                    val aspectRatio = aspectRatioOf(cardItem.type)
                    val cardWidth = cardWidthOf(cardItem.type)
                    // Height follows from width and ratio: a 320.dp card with a ratio value of 1.6
                    // is 200.dp tall.
                    val cardHeight = cardWidth / aspectRatio.value
                    // Combines item id and card type, so the same id with a different type gives a
                    // different key for the card.
                    val key = "${item.id}_${cardItem.type}"
                    val badge = cardLabel(cardItem)
                    Column(
                        modifier = Modifier
                            .testTag(TestTags.Cards.card(cardItem.id))
                            .width(cardWidth)
                            .onFocusChanged { isEpisodesRow = it.hasFocus },
                        verticalArrangement = Arrangement.spacedBy(NewDimens.itemSpacing),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The title argument is compared with the episode id; a blank title
                        // matches nothing, so every card is then an EpisodeCard.
                        if (title.isNotBlank() && title == item.episode.id) {
                            NowPlayingCard(
                                isFocused = isFocused,
                                placeholder = placeholder,
                                imageUrl = cardItem.imageUrl,
                                animationRes = by.a1.uikit.R.raw.e,
                                label = cardItem.label ?: "",
                                width = cardWidth,
                                height = cardHeight,
                                badge = badge,
                                aspectRatio = aspectRatio,
                                showGradient = true,
                                gradient = cardGradientBrush,
                                title = item.episode.seriesName,
                                subtitle = item.episode.name,
                                key = key,
                            )
                        } else {
                            // isCurrent is true only for cards whose modification type is CURRENT;
                            // the item's progress is passed through with showProgress on.
                            EpisodeCard(
                                isFocused = isFocused,
                                placeholder = placeholder,
                                imageUrl = cardItem.imageUrl,
                                title = item.episode.seriesName,
                                subtitle = item.episode.name,
                                progress = item.progress,
                                label = cardItem.label ?: "",
                                width = cardWidth,
                                height = cardHeight,
                                badge = badge,
                                contentId = cardItem.id,
                                aspectRatio = aspectRatioOf(cardItem.type),
                                overlay = null,
                                key = key,
                                gradient = cardGradientBrush,
                                progressBrush = cardProgressBrush,
                                showProgress = true,
                                footer = null,
                                isCurrent = cardItem.modificationType == ModificationCardItemType.CURRENT,
                            )
                        }
                        // Shown only when isFavoriteEnabledInMenu is true and the text is not
                        // blank; the focused flag is the same one the card uses.
                        if (isFavoriteEnabledInMenu && item.episode.description.isNotBlank()) {
                            AutoScrollDescription(item.episode.description, isFocused, descriptionScale)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Stateless counterpart of SeriesSection. It receives seasons, episodes and the selected season
 * number as arguments, registers the seasons and episodes section keys in that order with
 * focusSections, and lets each TvFocusableRow hand the focused flag to its items. Focus changes
 * leave through onSeasonFocused and onEpisodeFocused, so the caller updates selection. This
 * function itself keeps no state and handles no keys, and it has no loading or empty branch, so
 * both rows are always drawn.
 */
@Composable
fun SeriesFocusableSection(
    modifier: Modifier = Modifier,
    focusScope: TvFocusScope,
    seasonsSectionKey: String,
    episodesSectionKey: String,
    seasons: List<SeasonItem>,
    episodes: List<EpisodeInSeriesItem>,
    selectedSeasonNumber: Int?,
    seasonItemKey: (Int, SeasonItem) -> Any,
    episodeItemKey: (Int, EpisodeInSeriesItem) -> Any,
    playingEpisodeId: String? = null,
    contentPadding: Dp = NewDimens.contentPadding,
    itemSpacing: Dp = NewDimens.itemSpacing,
    chipWidth: Dp = NewDimens.seasonChipWidth,
    showDescription: Boolean = true,
    onSeasonFocused: (SeasonItem) -> Unit,
    onEpisodeFocused: (EpisodeInSeriesItem) -> Unit,
) {
    val context = LocalContext.current
    val sectionTitle = stringResource(id = by.a1.common.R.string.s3)
    Column(
        modifier = modifier
            .fillMaxWidth()
            .focusSections(focusScope, listOf(seasonsSectionKey, episodesSectionKey)),
        verticalArrangement = Arrangement.spacedBy(NewDimens.sectionSpacing),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(NewDimens.titleSpacing),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SectionTitle(
                text = sectionTitle,
                fontWeight = FontWeight.Bold,
                showIcon = false,
                color = sectionTitleColor,
            )
            // Unlike SeriesSection, the chip's focused look comes from the row's own focus flag,
            // not from a view model index.
            TvFocusableRow(
                focusScope = focusScope,
                sectionKey = seasonsSectionKey,
                items = seasons,
                itemKey = seasonItemKey,
                contentPadding = PaddingValues(horizontal = contentPadding),
                horizontalArrangement = Arrangement.spacedBy(itemSpacing),
                onItemFocused = onSeasonFocused,
            ) { season, _, isFocused ->
                NewChip(
                    modifier = Modifier
                        .testTag(TestTags.Series.seasonChip(season.number))
                        .width(chipWidth + NewDimens.sectionSpacing),
                    isSelected = season.number == selectedSeasonNumber,
                    isFocused = isFocused,
                    text = season.number.toString(),
                    shape = MaterialTheme.shapes.extraSmall,
                    width = chipWidth,
                    selectedContainerColor = SeasonChipColor,
                    focusedContentColor = Color.Gray,
                    focusedContainerColor = SeasonChipColor,
                    showBorder = false,
                    height = NewDimens.chipHeight,
                )
            }
        }
        // resetKey is bound to selectedSeasonNumber, so the episode row receives a new key
        // whenever a different season is selected.
        TvFocusableRow(
            focusScope = focusScope,
            sectionKey = episodesSectionKey,
            items = episodes,
            itemKey = episodeItemKey,
            contentPadding = PaddingValues(horizontal = contentPadding),
            horizontalArrangement = Arrangement.spacedBy(itemSpacing),
            resetKey = selectedSeasonNumber,
            onItemFocused = onEpisodeFocused,
        ) { item, _, isFocused ->
            val cardItem = item.cardItem
            val placeholder = createPlaceholderBitmap(context, "")
            val aspectRatio = aspectRatioOf(cardItem.type)
            val cardWidth = cardWidthOf(cardItem.type)
            // Same width-to-height derivation as in SeriesSection: the width divided by the ratio
            // value.
            val cardHeight = cardWidth / aspectRatio.value
            val key = "${item.id}_${cardItem.type}"
            val badge = cardLabel(cardItem)
            Column(
                modifier = Modifier
                    .testTag(TestTags.Cards.card(cardItem.id))
                    .width(cardWidth),
                verticalArrangement = Arrangement.spacedBy(NewDimens.itemSpacing),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // A null or blank playingEpisodeId matches no episode, so every card then falls
                // through to EpisodeCard.
                if (!playingEpisodeId.isNullOrBlank() && playingEpisodeId == item.episode.id) {
                    NowPlayingCard(
                        isFocused = isFocused,
                        placeholder = placeholder,
                        imageUrl = cardItem.imageUrl,
                        animationRes = by.a1.uikit.R.raw.e,
                        label = cardItem.label ?: "",
                        width = cardWidth,
                        height = cardHeight,
                        badge = badge,
                        aspectRatio = aspectRatio,
                        showGradient = true,
                        gradient = cardGradientBrush,
                        title = item.episode.seriesName,
                        subtitle = item.episode.name,
                        key = key,
                    )
                } else {
                    EpisodeCard(
                        isFocused = isFocused,
                        placeholder = placeholder,
                        imageUrl = cardItem.imageUrl,
                        title = item.episode.seriesName,
                        subtitle = item.episode.name,
                        progress = item.progress,
                        label = cardItem.label ?: "",
                        width = cardWidth,
                        height = cardHeight,
                        badge = badge,
                        contentId = cardItem.id,
                        aspectRatio = aspectRatioOf(cardItem.type),
                        overlay = null,
                        key = key,
                        gradient = cardGradientBrush,
                        progressBrush = cardProgressBrush,
                        showProgress = true,
                        footer = null,
                        isCurrent = cardItem.modificationType == ModificationCardItemType.CURRENT,
                    )
                }
                if (showDescription && !item.episode.description.isBlank()) {
                    // Fixed scale of 1f, where SeriesSection passes the view model value.
                    AutoScrollDescription(item.episode.description, isFocused, 1f)
                }
            }
        }
    }
}

/**
 * Shows an episode description in AutoScrollText with a height cap derived from the font size, the
 * scale and NewDimens.descriptionExtraHeight. Worked example: with textScale 1, scale 1 and a font
 * scale at which 1.sp equals 1.dp, one line is 28.dp, eight lines make 224.dp, and
 * descriptionExtraHeight is added to that. The focused flag is forwarded unchanged, and every call
 * site gets the same style and timing config.
 */
@Composable
private fun AutoScrollDescription(text: String, isFocused: Boolean, scale: Float) {
    val density = LocalDensity.current
    // The base size is 28.sp multiplied by NewDimens.textScale; the scale argument is applied only
    // to the height cap, not to the text style.
    val fontSize = 28.sp * NewDimens.textScale
    // Room for eight lines of the scaled text
    val maxHeight = with(density) { (fontSize * scale).toDp() } * 8 + NewDimens.descriptionExtraHeight
    AutoScrollText(
        text = text,
        style = MaterialTheme.typography.titleSmall.copy(
            color = DescriptionTextColor,
            fontWeight = FontWeight.Normal,
        ),
        maxHeight = maxHeight,
        isFocused = isFocused,
        config = AutoScrollConfig(1500L, 2000L, 1500L, 25, 2000),
    )
}
