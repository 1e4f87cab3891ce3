package by.a1.androidTv.newscreens.tv.ui.epg

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import by.a1.androidTv.newscreens.tv.data.TvFocusSection
import by.a1.androidTv.newscreens.tv.ui.TvList
import by.a1.androidTv.newscreens.tv.ui.channel.data.TvChannelUi
import by.a1.androidTv.newscreens.tv.ui.epg.data.EpgLoadDirection
import by.a1.androidTv.newscreens.tv.ui.epg.data.TvEpgUi
import by.a1.androidTv.newscreens.tv.viewmodel.TvScreenViewModel
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.paletteLowI
import by.a1.uikit.theme.paletteLowN
import kotlinx.collections.immutable.ImmutableList

/**
 * The programme column of the TV screen: the mini player's place (its bounds go to
 * [playerModifier]) above the selected channel's EPG. Paging up and down loads more EPG through
 * the view model; left and back return focus to the channels.
 */
@Composable
fun TvEpgBox(
    shape: Shape,
    items: ImmutableList<TvEpgUi>,
    viewModel: TvScreenViewModel,
    isLoading: Boolean,
    loadLimit: EpgLoadDirection,
    isLoadingMore: Boolean,
    focusedSection: TvFocusSection,
    channelFocusRequester: FocusRequester,
    onFocused: (Boolean) -> Unit,
    epgFocusRequester: FocusRequester,
    selectedChannel: TvChannelUi?,
    isLoaded: Boolean,
    isScreenLoading: Boolean,
    isSelectionEnabled: Boolean,
    allowFocus: Boolean,
    playerModifier: Modifier,
    onClick: (TvEpgUi) -> Unit,
) {
    val focusRequesters = remember(items.size) { List(items.size) { FocusRequester() } }
    val backToChannels = {
        viewModel.setFocusSection(TvFocusSection.CHANNELS)
        channelFocusRequester.requestFocus()
    }
    Column(modifier = Modifier.fillMaxWidth()) {
        Box(modifier = playerModifier.fillMaxWidth().aspectRatio(16 / 9f))
        key("EPG") {
            TvList(
                modifier = Modifier
                    .testTag("tv_epg_list")
                    .onFocusChanged { onFocused(it.hasFocus) },
                shape = shape,
                listWidth = NewDimens.zero,
                itemHeight = null,
                items = items,
                listState = rememberLazyListState(),
                isActive = focusedSection == TvFocusSection.EPG && !isLoading && items.isNotEmpty(),
                focusRequester = epgFocusRequester,
                isLoading = isLoading,
                isLoadingMore = isLoadingMore,
                isEpg = true,
                allowFocus = allowFocus,
                itemRequesters = focusRequesters,
                emptyText = selectedChannel?.data?.name.orEmpty(),
                direction = loadLimit,
                onItemFocused = { },
                onLeft = { backToChannels() },
                onRight = { },
                onBack = { backToChannels() },
                onClick = { onClick(it as TvEpgUi) },
                changeLoadingMore = { viewModel.setBlockedState(it) },
                headlineContent = { item, _, _ ->
                    Text(
                        text = (item as TvEpgUi).data.name.orEmpty(),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.labelLarge.copy(color = paletteLowI),
                    )
                },
                supportingContent = { item, _, _ ->
                    Text(
                        text = (item as TvEpgUi).data.title.orEmpty(),
                        maxLines = 1,
                        style = MaterialTheme.typography.displayMedium.copy(color = paletteLowN),
                    )
                },
                loadEpg = { channelId, _, _, direction -> viewModel.loadEpg(channelId, direction) },
            )
        }
    }
}
