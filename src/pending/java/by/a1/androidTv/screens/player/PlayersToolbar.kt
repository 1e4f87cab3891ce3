/*
 * Builds the player's horizontal toolbar of icon buttons with a one-line hint underneath. Each
 * nullable click callback decides whether its button exists, and buttons appear as lazy row items
 * with fixed string keys in a fixed order. Focusing a button writes its localized title into a
 * shared hints state. The caption under the row cross-fades to that text, and an effect keyed on
 * it clears it one second later. The down key on the whole column goes to onKeyDown only while
 * related content is offered.
 */
package by.a1.androidTv.screens.player

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import by.a1.androidTv.R
import by.a1.common.composable.scaleOnClickAndFocus
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.utils.runIf
import kotlinx.coroutines.delay

/**
 * Content lambda for an AnimatedContent keyed on a hint string; it renders the string with the
 * theme's subtitle2 style in medium weight.
 */
internal val playersToolbarHints: @Composable() AnimatedContentScope.(String) -> Unit = { hints ->
    Text(
        text = hints,
        style = MaterialTheme.typography.subtitle2,
        fontWeight = FontWeight.Medium
    )
}

/**
 * Square side of each toolbar button; the icon inside is drawn at a fixed 23 dp and centered.
 */
val toolbarItemSize = 42.dp

/**
 * A null callback removes its button entirely. contentIdentify only chooses the related-content
 * title, and gradientColor with shape paints the focused button.
 */
@Composable
fun PlayersToolbar(
    isFavorite: Boolean?,
    controlsIconsFocusRequester: FocusRequester,
    onEpgClick: (() -> Unit)?,
    onInfoClick: (() -> Unit)?,
    onFavoriteClick: (() -> Unit)?,
    onSettingsClick: (() -> Unit)?,
    onRelatedContentClick: (() -> Unit)?,
    onPipClick: (() -> Unit)?,
    onScaleClick: (() -> Unit)?,
    onKeyDown: () -> Boolean,
    gradientColor: List<Color>,
    shape: RoundedCornerShape,
    contentIdentify: ContentIdentity,
) {
    // Written by whichever button last gained focus and cleared by the effect below; an empty
    // string shows an empty caption.
    var hints by remember { mutableStateOf("") }
    val context = LocalContext.current
    // The focus requester sits on the column so callers can move focus into the toolbar as a
    // whole.
    Column(
        Modifier.fillMaxWidth().onKeyEvent {
            // The down key is handled only when related content can be shown
            if (it.type == KeyEventType.KeyDown && it.key == Key.DirectionDown && onRelatedContentClick != null) {
                // The callback's Boolean decides whether the key event is consumed; false lets it
                // keep propagating.
                onKeyDown()
            } else {
                false
            }
        }.wrapContentHeight().focusRequester(controlsIconsFocusRequester)
    ) {
        // Buttons appear in the order written below: epg, info, favorite, channels, settings, pip,
        // aspect. Their string keys keep item identity stable when callbacks appear or vanish, so
        // animateItem can move the remaining buttons.
        LazyRow(
            Modifier.wrapContentSize().align(Alignment.CenterHorizontally),
            contentPadding = PaddingValues(horizontal = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(19.dp)
        ) {
            // The smart-cast parameter itself is passed as onClick, so the item exists exactly
            // when the callback is non-null.
            onEpgClick?.also {
                item("epg") {
                    val title = stringResource(R.string.program_guide)
                    ToolbarItem(
                        id = R.drawable.ic_epg,
                        onClick = onEpgClick,
                        onFocus = { hints = title },
                        gradientColor = gradientColor,
                        shape = shape
                    )
                }
            }

            onInfoClick?.also {
                item("info") {
                    val title = stringResource(R.string.program_info)
                    ToolbarItem(
                        id = R.drawable.ic_info,
                        onClick = onInfoClick,
                        onFocus = { hints = title },
                        gradientColor = gradientColor,
                        shape = shape
                    )
                }
            }

            onFavoriteClick?.also {
                item("favorite") {
                    // A null isFavorite is treated like false, showing the "add" title and the
                    // plain favorite icon.
                    val title = stringResource(
                        if (isFavorite == true) R.string.favorites_remove
                        else R.string.favorites_add
                    )
                    ToolbarItem(
                        id = if (isFavorite == true) R.drawable.ic_favorite_on else R.drawable.ic_favorite,
                        onClick = onFavoriteClick,
                        onFocus = { hints = title },
                        gradientColor = gradientColor,
                        shape = shape
                    )
                }
            }


            onRelatedContentClick?.also {
                item("channels") {
                    // Checked top-down with the first match winning. A CHANNELS type wins only
                    // when the splash_mp4 flag is true, and otherwise falls through to
                    // isChannel(). For example, an EPISODES item for which isChannel() is false
                    // gets other_series, and an unmatched type gets other_videos.
                    val title = stringResource(
                        if (contentIdentify.type == ContentType.CHANNELS && booleanResource(R.bool.splash_mp4)) R.string.now_on_air
                        else if (contentIdentify.isChannel()) R.string.other_channels
                        else if (contentIdentify.type == ContentType.PROGRAM_EVENTS) R.string.other_programs
                        else if (contentIdentify.type == ContentType.EPISODES) R.string.other_series
                        else if (contentIdentify.type == ContentType.MOVIES) R.string.other_films
                        else R.string.other_videos
                    )
                    ToolbarItem(
                        id = R.drawable.ic_tv_channels,
                        onClick = onRelatedContentClick,
                        onFocus = { hints = title },
                        gradientColor = gradientColor,
                        shape = shape
                    )
                }
            }

            onSettingsClick?.also {
                item("settings") {
                    val title = stringResource(R.string.settings)
                    ToolbarItem(
                        id = R.drawable.ic_settings,
                        onClick = onSettingsClick,
                        onFocus = { hints = title },
                        gradientColor = gradientColor,
                        shape = shape
                    )
                }
            }


            // Read from resources on every composition; when is_leanback is true the pip button is
            // left out even if onPipClick is set.
            if (!context.resources.getBoolean(R.bool.is_leanback)) {
                onPipClick?.also {
                    item("pip") {
                        val title = stringResource(R.string.picture_in_picture)
                        ToolbarItem(
                            id = R.drawable.ic_pip,
                            onClick = onPipClick,
                            onFocus = { hints = title },
                            gradientColor = gradientColor,
                            shape = shape
                        )
                    }
                }
            }

            // Always uses the aspect-on icon; no state is passed to vary it.
            onScaleClick?.also {
                item("aspect") {
                    val title = stringResource(R.string.scale_change)
                    ToolbarItem(
                        id = R.drawable.ic_aspect_on,
                        onClick = onScaleClick,
                        onFocus = { hints = title },
                        gradientColor = gradientColor,
                        shape = shape
                    )
                }
            }
        }
        // Hide the hint a second after it last changed
        LaunchedEffect(hints) {
            delay(1000)
            // Setting the empty string relaunches the effect once more, but the second write
            // stores the same value and triggers no further recomposition.
            hints = ""
        }
        // Each distinct hint string is a new target, so switching focus between buttons
        // cross-fades the caption and clearing it fades the text out.
        AnimatedContent(
            modifier = Modifier.padding(top = 9.dp).align(Alignment.CenterHorizontally),
            targetState = hints,
            label = ""
        ) {
            Text(
                modifier = Modifier,
                text = it,
                color = Color.White.copy(alpha = 0.5f),
                fontSize = 14.sp,
                maxLines = 1,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * Declared on LazyItemScope so it can use animateItem. The target state pairs focus with selected,
 * so a change in either one cross-fades the content.
 */
@Composable
internal fun LazyItemScope.ToolbarItem(
    id: Int,
    selected: Boolean = false,
    onClick: () -> Unit,
    onFocus: () -> Unit,
    gradientColor: List<Color>,
    shape: RoundedCornerShape
) {
    // Remembered per item, so each button tracks its own focus.
    var focused by remember { mutableStateOf(false) }
    AnimatedContent(
        modifier = Modifier
            .onFocusChanged {
                // Runs on every focus change. onFocus runs only on gaining focus, so the hint
                // updates when focus enters a button, not when it leaves.
                focused = it.isFocused
                if (it.isFocused) {
                    onFocus()
                }
            }
            .scaleOnClickAndFocus(onClick)
            .size(toolbarItemSize)
            .animateItem(fadeInSpec = null, fadeOutSpec = null),
        targetState = focused to selected,
        transitionSpec = {
            fadeIn() togetherWith fadeOut()
        },
        label = ""
    ) { (isFocused, isSelected) ->
        Box(
            Modifier.fillMaxSize()
                .clip(shape)
                .runIf(isFocused) {
                    // The gradient background is drawn only while focused; unfocused buttons show
                    // just the clipped, transparent box.
                    background(Brush.verticalGradient(gradientColor), shape)
                }
        ) {
            // The icon is decorative (no content description) and is tinted white whatever the
            // drawable's own colors.
            Image(
                modifier = Modifier.Companion.size(23.dp).align(Alignment.Center),
                painter = painterResource(id),
                contentDescription = null,
                colorFilter = ColorFilter.tint(Color.White)
            )
        }
    }
}
