/*
 * Shared helpers for the VOD details screen in Compose: gradient overlays for images, lists of
 * VodAction buttons built from vote, favorite and content state, and text formatting for a
 * BaseVodInfo's description and subtitle. It also holds a focusable Description composable that
 * can shorten long text. Each action list is wrapped in remember, keyed on the observed state, so
 * a change in vote, favorite flag or purchase state produces a new list. Clicks that change user
 * data go through runIfAuthorizedOrSignIn, which runs the action only for an authorized user.
 */
package by.a1.androidTv.screens.vodDetails

import android.text.SpannableString

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat

import by.a1.androidTv.R
import by.a1.androidTv.main.Router
import by.a1.androidTv.screens.base.borderIfFocused
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.main.LocalRouter
import by.a1.common.api.UserInfo
import by.a1.common.composable.Dimens
import by.a1.common.content.ContentIdentity
import by.a1.common.content.base.BaseVodInfo
import by.a1.common.content.favorites.FavoriteContentHandler
import by.a1.common.content.stream.trailer.TrailerItem
import by.a1.common.content.vod.VodContentState
import by.a1.common.content.votes.VoteContentHandler
import by.a1.common.features.contentDetails.PurchasedState
import by.a1.common.utils.runIf

import com.talnemex.kotlin.extensions.core.toLinkifiedSpannableString
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv

import java.util.Locale

/**
 * Cutoff used by Description when the "more" hint is shown: text of at least this many characters
 * is cut to exactly this many.
 */
private const val DESCRIPTION_COLLAPSED_MAX_LENGTH = 175

/**
 * Clips to a zero-radius shape, then draws the vertical gradient as a border. Unless
 * isBorderSingle is set, it draws a second border with the horizontal gradient on top. The very
 * large default width lets the border stroke cover the content, so the brushes act as an overlay
 * rather than a thin frame.
 */
@Composable
fun Modifier.gradientImageBorderModifier(
    borderWidth: Dp = 1000.dp,
    background: Color = MaterialTheme.colors.background,
    isBorderSingle: Boolean = false,
): Modifier {
    // Both brushes are keyed on background, so they are rebuilt only when the colour changes.
    val borderBrush = remember(background) {
        gradientBrushVertical(background)
    }
    val maskBrush = remember(background) {
        gradientBrushHorizontal(background)
    }
    // A rounded shape with zero radii behaves as a plain rectangle; it has no keys, so it is
    // created once per call site.
    val shape = remember {
        RoundedCornerShape(0.dp, 0.dp, 0.dp, 0.dp)
    }
    return this
        .clip(shape)
        .border(
            width = borderWidth,
            brush = borderBrush,
            shape = shape
        )
        .let {
            // With isBorderSingle true, only the vertical fade is drawn and the horizontal mask is
            // skipped.
            if (isBorderSingle) it else
                it.border(
                    width = borderWidth,
                    brush = maskBrush,
                    shape = shape
                )
        }
}

/**
 * Compose resolves an infinite end offset to the height of the drawing area. For a 200px tall
 * image, the brush is transparent down to 120px, reaches 95% alpha at 194px and is fully opaque at
 * the bottom.
 */
fun gradientBrushVertical(background: Color): Brush {
    return Brush.linearGradient(
        0.6f to Color.Transparent,
        0.97f to background.copy(alpha = 0.95f),
        0.985f to background.copy(alpha = 0.97f),
        1.0f to background,
        start = Offset.Zero,
        end = Offset(0f, Float.POSITIVE_INFINITY)
    )
}

/**
 * Mirror of the vertical brush along x. For a 400px wide image, it is fully opaque up to 6px, 97%
 * alpha at 40px, 95% at 80px, and transparent from 200px onward.
 */
fun gradientBrushHorizontal(background: Color): Brush {
    return Brush.linearGradient(
        0f to background,
        0.015f to background,
        0.1f to background.copy(alpha = 0.97f),
        0.2f to background.copy(alpha = 0.95f),
        0.5f to Color.Transparent,
        start = Offset.Zero,
        end = Offset(Float.POSITIVE_INFINITY, 0f)
    )
}

/**
 * The vote flow's value selects one icon: true highlights "like", false highlights "dislike", and
 * any other value highlights neither.
 */
@Composable
fun VoteContentHandler.toActionButtons(): List<VodAction> {
    val voteState = vote.collectAsState()
    // Keyed on the vote value, so the list and its click lambdas are rebuilt after every vote
    // change, while the keys "like" and "dislike" stay stable.
    return remember(voteState.value) {
        listOf(
            VodAction.Icon(
                iconInteractive = R.drawable.ic_like_fill,
                iconDefault = R.drawable.ic_like,
                isSelected = voteState.value == true,
                onClicked = { runIfAuthorizedOrSignIn { toggleVoteUp() } },
                key = "like"
            ),
            VodAction.Icon(
                iconInteractive = R.drawable.ic_dislike_fill,
                iconDefault = R.drawable.ic_dislike,
                isSelected = voteState.value == false,
                onClicked = { runIfAuthorizedOrSignIn { toggleVoteDown() } },
                key = "dislike"
            )
        )
    }
}

@Composable
fun FavoriteContentHandler.toActionButtons(): List<VodAction> {
    // Observed through a delegate, so the single favorite icon is rebuilt whenever the flag flips.
    val isFavorite by isFavoriteFlow.collectAsState()
    return remember(isFavorite) {
        listOf(
            VodAction.Icon(
                iconInteractive = R.drawable.ic_favorite_on,
                iconDefault = R.drawable.ic_favorite,
                isSelected = isFavorite,
                onClicked = { runIfAuthorizedOrSignIn { toggleFavorite() } },
                key = "favorite"
            )
        )
    }
}

/**
 * Returns a watch button, or a loading placeholder while purchase state is loading, followed by a
 * trailer button only when vodInfo has a trailer.
 */
@Composable
fun VodContentState.toActionButtons(
    contentIdentity: ContentIdentity,
    requestButtonsFocus: MutableState<Boolean>,
    isNotPurchased: PurchasedState,
): List<VodAction> {
    val router = LocalRouter.current
    val trailerText = stringResource(R.string.trailer)
    // Branch order matters: Purchased wins over watchedBefore, and watchedBefore wins over
    // NotPurchased. Any remaining case gets -1. The id is recomputed only when isNotPurchased
    // changes.
    val watchTextId = remember(isNotPurchased) {
        mutableIntStateOf(
            when {
                isNotPurchased is PurchasedState.Purchased -> {
                    R.string.watch_by_subscription
                }

                watchedBefore -> R.string.continue_watching

                isNotPurchased is PurchasedState.NotPurchased -> R.string.watch

                else -> -1
            }
        )
    }

    // The -1 sentinel turns into an empty label instead of being passed to stringResource.
    val watchText = if (watchTextId.intValue != -1) stringResource(watchTextId.intValue) else ""

    // listOfNotNull drops the missing trailer entry. In the Loading state, the placeholder's click
    // does nothing. The watch click sets requestButtonsFocus before navigating to the player.
    // watchText is captured when this block runs.
    return remember(this, isNotPurchased) {
        listOfNotNull(
            if (isNotPurchased is PurchasedState.Loading) VodAction.ButtonLoading(
                { Unit },
                key = "loading"
            )
            else VodAction.Button(
                text = watchText,
                isAccent = false,
                onClicked = {
                    requestButtonsFocus.value = true
                    router.navigateToPlayer(contentIdentity)
                },
                key = "watch",
            ),
            vodInfo.trailer?.let { trailer ->
                VodAction.Button(
                    text = trailerText,
                    isAccent = false,
                    onClicked = {
                        navigateToTrailer(requestButtonsFocus, router, trailer)
                    },
                    key = "trailer",
                )
            },
        )
    }
}

/**
 * Sets the same focus flag as the watch button, then opens the player with the trailer's parent
 * identity and its own id.
 */
private fun navigateToTrailer(requestButtonsFocus: MutableState<Boolean>, router: Router, it: TrailerItem) {
    requestButtonsFocus.value = true
    router.navigateToPlayer(it.parentIdentity, it.id)
}

/**
 * Parses descriptionHtml in compact mode and linkifies the result. It is computed anew on every
 * access, with no caching.
 */
val BaseVodInfo.description: SpannableString
    get() {
        val spanned = HtmlCompat.fromHtml(
            descriptionHtml,
            HtmlCompat.FROM_HTML_MODE_COMPACT
        )
        return spanned.toLinkifiedSpannableString()
    }

/**
 * Builds two lines. For example, year 2020, countries [BY, PL], 95 minutes and genres [Drama] give
 * "2020, BY, PL" then the formatted minutes text followed by "., Drama".
 */
val BaseVodInfo.subtitle: String
    /**
     * The getter is composable because it resolves string resources.
     */
    @Composable
    get() {
        // A null productionYear gives an empty string, so the "year, " prefix is left out.
        val yearText = productionYear?.let { "$it" } ?: ""
        val genreText = genres.joinToString(", ")
        val countryText = countries.joinToString(", ")
        val durationText = stringResource(
            R.string.time_in_minutes,
            durationInMinutes.toString()
        )
        return StringBuilder()
            .apply {
                if (yearText.isNotEmpty()) append("$yearText, ")
                append(countryText)
                append('\n')
                // A duration of zero or less is omitted entirely, so the second line starts
                // straight with the genres.
                if (durationInMinutes > 0) append("$durationText., ")
                append(genreText)
            }.toString()
    }


@Composable
fun Description(
    description: String,
    isShowMoreVisible: Boolean = false,
    style: TextStyle = MaterialTheme.typography.body2,
    modifier: Modifier = Modifier,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    action: (() -> Unit)? = null,
    requestFocus: Boolean = false,
    isFocusedBlock: Boolean = true,
) {
    // Drives the focus border; it stays false when isFocusedBlock is false, even while focused.
    val isFocused = remember { mutableStateOf(false) }
    // Padding is Dimens.dimen8dp divided by Dimens.ratio, applied to the top, end and bottom only.
    val paddingDescription: State<Dp> = remember {
        derivedStateOf { Dimens.dimen8dp / Dimens.ratio  }
    }
    Box(
        modifier = modifier.runIf(requestFocus) {
            this
                .borderIfFocused(isFocused.value)
                .padding(
                    top = paddingDescription.value,
                    end = paddingDescription.value,
                    bottom = paddingDescription.value
                )
                .onKeyEvent(
                    onOKEnter = {
                        action?.invoke()
                        true
                    }
                )
                .onFocusChanged { isFocused.value = it.hasFocus && isFocusedBlock }
                .focusable()
        },
        contentAlignment = Alignment.CenterStart
    ) {
        Text(
            buildAnnotatedString {
                // Long descriptions are cut and followed by a highlighted "more" hint
                if (description.length >= DESCRIPTION_COLLAPSED_MAX_LENGTH && isShowMoreVisible) {
                    // For a 300-character description, this keeps characters 0 to 174 and then
                    // appends " more" in the primary colour. A description of exactly 175
                    // characters also gets the hint, even though nothing is cut.
                    append(description.substring(0, DESCRIPTION_COLLAPSED_MAX_LENGTH))
                    withStyle(style = SpanStyle(color = MaterialTheme.colors.primary)) {
                        append(" ")
                        // The lowercase call uses Locale.ROOT, so the result does not depend on
                        // the device locale.
                        append(stringResource(R.string.more).lowercase(Locale.ROOT))
                    }
                } else {
                    append(description)
                }
            },
            style = style,
            modifier = Modifier.background(color = Color.Transparent),
            overflow = overflow,
            maxLines = if (isShowMoreVisible) 4 else Int.MAX_VALUE,
        )
    }
}

/**
 * Runs action only when UserInfo reports an authorized user. Otherwise the action is dropped, and
 * a debug line is written only when LogTv has active loggers.
 */
fun runIfAuthorizedOrSignIn(action: () -> Unit) {
    if (UserInfo.isAuthorized) {
        action.invoke()
    } else {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "go to sign in: not implemented yet")
        }
    }
}
