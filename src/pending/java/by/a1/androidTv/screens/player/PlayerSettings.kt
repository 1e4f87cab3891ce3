/*
 * Builds a TV player settings overlay where the user picks video quality, audio language,
 * subtitles language and playback speed from a horizontally scrolling row of category items, then
 * applies or cancels. Track choices are kept as remembered indices into the TracksInfo lists, and
 * the speed choice lives in the caller's selectedPlaybackSpeed state; Apply turns these into
 * values and hands them to onApply. Each category has a FocusRequester, and every item receives
 * all of them so it can move focus to its neighbours. Focusing a category item writes
 * currentCategory, which a LaunchedEffect turns into a row index that EnableScroll uses to keep
 * the focused column visible. Two helpers pick the next or previous non-null requester in a fixed
 * category order.
 */
package by.a1.androidTv.screens.player

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import by.a1.androidTv.R
import by.a1.common.composable.EnableScroll
import by.a1.androidTv.screens.base.views.Button
import by.a1.androidTv.screens.main.CheckBox
import by.a1.androidTv.screens.main.RequestFocus
import by.a1.common.composable.Dimens
import com.talnemex.eventbasedplayer.state.PlayerBandwidth
import com.talnemex.eventbasedplayer.state.PlayerLanguage
import com.talnemex.eventbasedplayer.state.TracksInfo
import com.talnemex.libmediaplayercommon.speed.PlaybackSpeed
import com.talnemex.libmediaplayercommon.speed.SpeedData

/**
 * Shows the settings overlay. currentPlaybackSpeed is written only when Apply is pressed, while
 * selectedPlaybackSpeed holds the pending choice that SpeedItem edits. onApply receives null for
 * any track that has no valid selection.
 */
@Composable
fun PlayerSettings(
    speedList: List<SpeedData>,
    info: TracksInfo?,
    currentPlaybackSpeed: MutableState<PlaybackSpeed>,
    selectedPlaybackSpeed: MutableState<PlaybackSpeed>,
    onClose: () -> Unit,
    onApply: (
        bandwidth: PlayerBandwidth?,
        audioLanguage: PlayerLanguage?,
        subtitlesLanguage: PlayerLanguage?,
        playbackSpeed: PlaybackSpeed,
    ) -> Unit
) {
    val itemArrangement = Arrangement.spacedBy(Dimens.dimen18dp)
    val dividersVerticalPadding = Dimens.dimen30dp
    val padding = Dimens.dimen60dp
    val itemModifier = Modifier.padding(top = dividersVerticalPadding)
    // The starting index is the first track marked selected, or -1 when info is null or no track
    // is marked; -1 later resolves to a null bandwidth through getOrNull on Apply.
    val bandwidthIndex = remember { mutableIntStateOf(info?.bandwidths?.indexOfFirst { it.selected } ?: -1) }
    // Audio and subtitles start at the first track whose active flag is set, and fall back to -1
    // in the same way as bandwidth.
    val audioLanguageIndex = remember { mutableIntStateOf(info?.audioLanguages?.indexOfFirst { it.active } ?: -1) }
    val subtitlesLanguageIndex = remember { mutableIntStateOf(info?.subtitlesLanguages?.indexOfFirst { it.active } ?: -1) }
    // Starts on VIDEO_QUALITY even when info is null; that category is then missing from
    // availableCategories, so the effect below maps it to index 0.
    val currentCategory = remember { mutableStateOf(Category.VIDEO_QUALITY) }
    // Position of the focused category in the LazyRow, kept separate from currentCategory so
    // EnableScroll receives a plain index.
    val currentCategoryIndex = remember { mutableIntStateOf(0) }
    val lazyListState = rememberLazyListState()

    // One requester per category, all remembered across recompositions, so the same instances
    // reach every item that uses them to jump focus between categories.
    val videoFocusRequester = remember { FocusRequester() }
    val audioFocusRequester = remember { FocusRequester() }
    val subtitlesFocusRequester = remember { FocusRequester() }
    val speedFocusRequester = remember { FocusRequester() }

    // Rebuilt on every recomposition. Mirrors the item order of the LazyRow below: VIDEO_QUALITY
    // only when info is non-null, then AUDIO, SUBTITLES and PLAYBACK_SPEED, which are always items.
    val availableCategories = buildList {
        if (info != null) add(Category.VIDEO_QUALITY)
        add(Category.AUDIO)
        add(Category.SUBTITLES)
        add(Category.PLAYBACK_SPEED)
    }

    // Keeps currentCategoryIndex as the focused category's position in availableCategories, which
    // EnableScroll uses to scroll the row. A category that is not in the list maps to the first item.
    LaunchedEffect(currentCategory.value) {
        currentCategoryIndex.value = availableCategories.indexOf(currentCategory.value).coerceAtLeast(0)
    }

    // The Box layers the settings column and the bottom-aligned button row over the same
    // full-screen area.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.background.copy(alpha = .85f)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.settings),
                modifier = Modifier.padding(
                    start = padding,
                    top = Dimens.dimen32dp,
                ),
                style = MaterialTheme.typography.h4
                    .copy(color = colorResource(id = R.color.white_v3),
                        fontWeight = FontWeight.W500)
            )
            // The same spacing value is used here and as the top padding of every category item,
            // so the gap under the title matches the gap above each item's content.
            Spacer(Modifier.height(dividersVerticalPadding))
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                state = lazyListState,
                contentPadding = PaddingValues(horizontal = padding),
                horizontalArrangement = Arrangement.spacedBy(padding),
            ) {
                // The quality column is added only when track info exists; this must stay in step
                // with the VIDEO_QUALITY check in availableCategories, or the scroll index will
                // point at the wrong item.
                if (info != null) {
                    item {
                        QualityItem(
                            currentCategory,
                            itemModifier,
                            itemArrangement,
                            info,
                            speedList,
                            videoFocusRequester,
                            bandwidthIndex,
                            audioFocusRequester,
                            subtitlesFocusRequester,
                            speedFocusRequester,
                        )
                    }
                }
                // Audio, subtitles and speed items are always present and receive a nullable info,
                // so each handles the no-info case itself.
                item {
                    AudioItem(
                        info,
                        currentCategory,
                        itemModifier,
                        itemArrangement,
                        speedList,
                        audioFocusRequester,
                        audioLanguageIndex,
                        videoFocusRequester,
                        subtitlesFocusRequester,
                        speedFocusRequester,
                    )
                }
                item {
                    SubtitlesItem(
                        info,
                        currentCategory,
                        itemModifier,
                        itemArrangement,
                        speedList,
                        subtitlesFocusRequester,
                        subtitlesLanguageIndex,
                        videoFocusRequester,
                        audioFocusRequester,
                        speedFocusRequester,
                    )
                }
                item {
                    SpeedItem(
                        speedList,
                        currentCategory,
                        itemModifier,
                        itemArrangement,
                        selectedPlaybackSpeed,
                        info,
                        speedFocusRequester,
                        videoFocusRequester,
                        audioFocusRequester,
                        subtitlesFocusRequester,
                    )
                }
            }
            // Runs after the row is declared and scrolls lazyListState to currentCategoryIndex
            // whenever focus moves to another category.
            EnableScroll(lazyListState, currentCategoryIndex.value,true)
        }

        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(
                    horizontal = padding,
                    vertical = Dimens.dimen40dp
                ),
            horizontalArrangement = Arrangement.spacedBy(Dimens.dimen20dp),
            verticalAlignment = Alignment.Top
        ) {
            val configuration = LocalConfiguration.current
            // Each button gets a quarter of the screen width left after three paddings; for
            // example, with a 960dp wide screen and 60dp padding, (960 - 180) / 4 gives 195dp.
            val calculatedWidth = (configuration.screenWidthDp.dp - padding * 3) / 4
            Button(
                text = stringResource(id = R.string.apply),
                modifier = Modifier.width(calculatedWidth),
                onClick = {
                    val bandwidth = info?.bandwidths?.getOrNull(bandwidthIndex.intValue)
                    val audioLanguage = info?.audioLanguages?.getOrNull(audioLanguageIndex.intValue)
                    val subtitlesLanguage = info?.subtitlesLanguages?.getOrNull(subtitlesLanguageIndex.intValue)
                    val playbackSpeed = selectedPlaybackSpeed.value
                    currentPlaybackSpeed.value = playbackSpeed
                    onApply(
                        bandwidth,
                        audioLanguage,
                        subtitlesLanguage,
                        playbackSpeed,
                    )
                }
            )
            Button(
                text = stringResource(id = R.string.cancel),
                modifier = Modifier.width(calculatedWidth),
                onClick = {
                    onClose()
                }
            )
        }
    }

    RequestFocus()
}

/**
 * Wraps the shared CheckBox as a round selectable option. When it gains focus it sets
 * currentCategory to its own category, which drives the row scroll. onPrevious and onNext let a
 * caller route focus to neighbouring categories, and isCategoryChecker is passed on as the
 * CheckBox dot flag.
 */
@Composable
private fun CategoryItem(
    title: String,
    selected: Boolean,
    onClick: () -> Unit,
    category: Category,
    currentCategory: MutableState<Category>,
    focusRequester: FocusRequester? = null,
    onPrevious: (() -> Unit)? = null,
    onNext: (() -> Unit)? = null,
    @DrawableRes icon: Int? = null,
    isCategoryChecker: Boolean = false
) {
    CheckBox(
        subtitle = title,
        selected = selected,
        onClick = onClick,
        subtitleFontWeight = FontWeight.W300,
        onFocus = { currentCategory.value = category },
        icon = icon,
        dot = isCategoryChecker,
        shape = CircleShape,
        disableCategoryBgColor = R.color.active_gradient_first_v3,
        isSettings = false,
        checkboxSize = Dimens.dimen36dp,
        width = Dimens.dimen1dp,
        focusRequester = focusRequester,
        onPrevious = onPrevious,
        onNext = onNext,
    )

}

/**
 * Header text for a category column, drawn in the action color when selected and in white
 * otherwise.
 */
@Composable
private fun CategoryTitle(
    @StringRes title: Int,
    selected: Boolean,
) {
    val color =
        if (selected) colorResource(id = R.color.action_v3) else colorResource(id = R.color.white_v3)
    Text(
        text = stringResource(title),
        style = MaterialTheme.typography.h6.copy(
            color = color,
            fontWeight = FontWeight.W500
        )
    )
}

/**
 * Returns the requester of the first later category, in the order VIDEO_QUALITY, AUDIO, SUBTITLES,
 * PLAYBACK_SPEED, whose requester is not null. For example, from AUDIO with a null subtitles
 * requester it returns the speed requester. It returns null when current is last or when no later
 * requester exists.
 */
private fun getNextCategoryFocusRequester(
    current: Category,
    videoRequester: FocusRequester?,
    audioRequester: FocusRequester?,
    subtitlesRequester: FocusRequester?,
    speedRequester: FocusRequester?
): FocusRequester? {
    val allCategories = listOf(
        Category.VIDEO_QUALITY to videoRequester,
        Category.AUDIO to audioRequester,
        Category.SUBTITLES to subtitlesRequester,
        Category.PLAYBACK_SPEED to speedRequester
    )
    val currentIndex = allCategories.indexOfFirst { it.first == current }
    if (currentIndex == -1) return null
    // The range is half-open, so from PLAYBACK_SPEED, at index 3, it is empty and the function
    // falls through to null.
    for (i in (currentIndex + 1)..<allCategories.size) {
        val nextRequester = allCategories[i].second
        if (nextRequester != null) {
            return nextRequester
        }
    }
    return null
}

/**
 * Mirror of the next-category lookup. It returns the nearest earlier non-null requester, so from
 * AUDIO with a null video requester it returns null, and from VIDEO_QUALITY it always returns
 * null.
 */
private fun getPreviousCategoryFocusRequester(
    current: Category,
    videoRequester: FocusRequester?,
    audioRequester: FocusRequester?,
    subtitlesRequester: FocusRequester?,
    speedRequester: FocusRequester?
): FocusRequester? {
    val allCategories = listOf(
        Category.VIDEO_QUALITY to videoRequester,
        Category.AUDIO to audioRequester,
        Category.SUBTITLES to subtitlesRequester,
        Category.PLAYBACK_SPEED to speedRequester
    )
    val currentIndex = allCategories.indexOfFirst { it.first == current }
    // indexOfFirst gives -1 only when current does not match any of the four listed categories.
    if (currentIndex == -1) return null
    // Iterate backward from current index - 1
    for (i in (currentIndex - 1) downTo 0) {
        val previousRequester = allCategories[i].second
        if (previousRequester != null) {
            return previousRequester
        }
    }
    return null
}
