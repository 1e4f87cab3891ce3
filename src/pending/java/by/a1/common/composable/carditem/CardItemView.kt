/*
 * Draws content cards in Compose: a shimmering placeholder, a bordered card frame, a surface that
 * stacks images, a live stream and overlays, a title block, and a "watch all" tile. Focus does two
 * things: it scales a card through graphicsLayer and it gives the frame a primary-colored border.
 * CardSurface draws its children in order, so later ones sit on top: preview image, optional
 * initial letter, the stream player, then a full-size Box holding the studio icon, the catch-up
 * badge and the bottom tag and progress row. The player's listener writes catch-up availability
 * into remembered state, and that state fades the catch-up badge.
 */
package by.a1.common.composable.carditem

import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import by.a1.common.R
import by.a1.common.composable.Dimens
import by.a1.common.composable.PreviewImage
import by.a1.common.composable.circleCorner
import by.a1.common.composable.tweenDefault
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardItem
import by.a1.common.player.legacy.widgets.PlayerView
import by.a1.common.utils.onBackgroundMedium
import by.a1.common.utils.runIf
import by.a1.common.widgets.CardM3
import by.a1.commonUtils.context.isLightTheme

import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size

import kotlin.math.roundToInt

/**
 * Focused zoom for page cards and for StubCard: a 5% enlargement.
 */
const val cardItemScaleRatio = 1.05f
/**
 * Focused zoom for every CardItem that is not a Page: a 10% enlargement.
 */
private const val defaultScaleRatio = 1.1f

/**
 * Picks the zoom by subtype, for example 1.05 for a CardItem.Page and 1.1 for any other item.
 */
internal val CardItem.focusedScaleRatio: Float
    get() = when (this) {
        is CardItem.Page -> cardItemScaleRatio
        else -> defaultScaleRatio
    }

internal val catalogHeight = 2.dp
/**
 * Converted to pixels before an icon URL is requested, so the image fetched matches the drawn
 * size.
 */
private val studioIconSize = 30.dp
private val cardIconSize = 36.dp

/**
 * Shared 300 ms linear spec for the focus zoom in StubCard and MoreItemsCard.
 */
val CardAnimation = tween<Float>(
    300,
    easing = LinearEasing
)
/**
 * The int overload is a percentage of the shape's smaller side, so on the 40x20 dp age tag the
 * corners are 4 dp.
 */
private val ageRestrictionRoundedCorner = RoundedCornerShape(20)

private val cardCornerRoundSize = 10.dp
/**
 * Used both for the focus border in Card and for the shimmer background clip in StubCard.
 */
internal val cardRoundedCorner = RoundedCornerShape(cardCornerRoundSize)

// color shades for card shimmering
val ShimmerColorShades = listOf(
    Color.LightGray.copy(alpha = 0.9f),
    Color.LightGray.copy(alpha = 0.2f),
    Color.LightGray.copy(alpha = 0.9f)
)

/**
 * Placeholder card of the same size as a real card, with a moving light band in place of content.
 */
@Composable
fun StubCard(
    layoutType: CardLayoutType,
    focused: Boolean,
    modifier: Modifier,
) {
    // Animates between 1.0 and 1.05 whenever focus changes.
    val zoomRatio by animateFloatAsState(
        targetValue = if (focused) cardItemScaleRatio else 1.0f,
        animationSpec = CardAnimation,
        label = "zoomRatio"
    )

    val transition = rememberInfiniteTransition("")
    // Sweeps from 0 to 2000 px in 1000 ms, then jumps back to 0 and starts again because of
    // RepeatMode.Restart.
    val translateAnim = transition.animateFloat(
        initialValue = 0f,
        targetValue = 2000f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = FastOutLinearInEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = ""
    )

    // The start point stays at (-10, -10) while the end point moves along the diagonal. The faint
    // 0.2-alpha middle shade therefore travels outward and reads as a sweep. The value is read
    // during composition, so the brush is rebuilt on every frame.
    val brush = Brush.linearGradient(
        ShimmerColorShades,
        start = Offset(-10f, -10f),
        end = Offset(translateAnim.value, translateAnim.value)
    )

    // Width comes from cardWidth and height from aspectRatio. graphicsLayer scales only the
    // drawing and not the layout, so neighbouring cards do not shift. The background comes after
    // the layer, so the shimmer scales with the card.
    Card(
        modifier = modifier
            .width(cardWidth(layoutType))
            .aspectRatio(layoutType.backgroundRatio())
            .graphicsLayer {
                scaleX = zoomRatio
                scaleY = zoomRatio
            }
            .background(brush, cardRoundedCorner),
        focused = focused
    )
}

/**
 * The caller's modifier goes on the BoxWithConstraints, and the content receives a plain Modifier
 * so that modifier is not applied twice. The arguments are positional, so their order must match
 * CardItemViewContent's parameter list. Here showProgress comes before showInitial, the reverse of
 * this function's own parameters.
 */
@Composable
fun CardItemView(
    item: CardItem,
    modifier: Modifier,
    focused: Boolean = false,
    showInitial: Boolean = false,
    showProgress: Boolean = false,
    previewAllowed: Boolean = false,
    previewMuted: Boolean = false,
    maxLines: Int = 2,
    isHighlighted: Boolean = false,
) {
    BoxWithConstraints(modifier = modifier) {
        CardItemViewContent(
            item,
            focused,
            showProgress,
            showInitial,
            Modifier,
            maxLines,
            isHighlighted,
            previewAllowed,
            previewMuted,
        )
    }
}

/**
 * Wrapper over CardM3. Top padding is applied before fillMaxSize, so the card fills the space left
 * below the padding. The border is 2 dp in the primary color only while focused, and there is none
 * otherwise.
 */
@Composable
fun Card(modifier: Modifier = Modifier, focused: Boolean, topPadding: Dp = 0.dp, shape: RoundedCornerShape = cardRoundedCorner, color: Color = Color.Transparent, content: @Composable () -> Unit = {}) {
    CardM3(
        modifier = modifier
            .padding(top = topPadding)
            .fillMaxSize(),
        shape = shape,
        backgroundColor = color,
        border = if (focused) BorderStroke(2.dp, MaterialTheme.colors.primary) else null,
        contentPadding = 0.dp,
        content = content
    )
}

/**
 * Needs a BoxScope receiver so the initial letter can be centred with align.
 */
@Composable
internal fun BoxScope.CardSurface(
    item: CardItem,
    previewUrl: String,
    ratio: Float,
    focused: Boolean,
    showInitial: Boolean,
    showProgress: Boolean = true,
    shape: RoundedCornerShape? = null,
    previewAllowed: Boolean = false,
    previewMuted: Boolean = false,
) {
    // Null when backgroundImage finds nothing for the item, and PreviewImage receives that null
    // unchanged.
    val updateInterval = backgroundImage(item)?.updateInterval
    // Clips to the shape only when one is given; the non-null assertion holds because runIf checks
    // the same condition.
    PreviewImage(
        previewUrl = previewUrl,
        updateInterval =  updateInterval,
        ratio = ratio,
        modifier = Modifier.runIf(shape != null) { clip(shape!!) },
        previewAllowed = previewAllowed,
        previewMuted = previewMuted,
    )

    // Shows the title's first character in upper case, for example "news" becomes "N". A null or
    // empty title shows nothing.
    if (showInitial) {
        val title = item.cardInfo.title
        if (!title.isNullOrEmpty()) {
            val initial = title.substring(0, 1).uppercase()
            Text(
                modifier = Modifier.align(Alignment.Center),
                text = initial,
                style = MaterialTheme.typography.h2,
                fontWeight = FontWeight.ExtraBold,
                color = MaterialTheme.colors.onSurface,
            )
        }
    }


    val isEmptyStream = item.cardInfo.streamItem == null
    // Keyed on whether a stream exists. The flag resets to false when the card gains or loses a
    // stream, but not when one stream replaces another.
    val isCatchUpAvailable = remember(isEmptyStream) {
        mutableStateOf(false)
    }

    item.cardInfo.streamItem?.let {

        // Only the factory calls startStream, so the player plays the stream item present when the
        // view was first created; there is no update block.
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { context ->
                PlayerView(context).apply {
                    setListener(object : PlayerView.IPlayerViewListener {
                        override fun onCatchUpAvailable(available: Boolean) {
                            // Writing the state triggers recomposition, which retargets the badge
                            // fade below.
                            isCatchUpAvailable.value = available
                        }
                    })

                    startStream(it)
                }
            },
        )

    }

    // Declared after the preview and the player, so these overlays draw above the video.
    Box(Modifier.fillMaxSize()) {
        item.cardInfo.studioIcon?.let { studioIcon ->
            val iconSize = with(LocalDensity.current) { studioIconSize.toPx() }.roundToInt()
            val studioIconUrl = studioIcon.getImageUrl(iconSize)
            studioIconUrl?.let {
                Image(
                    modifier = Modifier
                        .padding(4.dp)
                        .size(studioIconSize)
                        .align(Alignment.TopEnd),
                    painter = rememberAsyncImagePainter(
                        ImageRequest
                            .Builder(LocalContext.current)
                            .data(studioIconUrl)
                            .size(Size.ORIGINAL).build(),
                        contentScale = ContentScale.Fit
                    ),
                    contentDescription = null
                )
            }
        }

        // The badge appears only on a focused catch-up card that is not showing its initial
        // letter. It stays at 0.9 alpha until the player reports catch-up as available, then fades
        // to 0.
        if (focused && !showInitial && item.cardInfo.modification == CardInfo.Modification.CATCHUP) {
            val catchupOverlayAlpha by animateFloatAsState(
                if (isCatchUpAvailable.value) 0f else 0.9f,
                animationSpec = tweenDefault(),
                label = ""
            )
            Box(
                modifier = Modifier
                    .padding(4.dp)
                    .alpha(catchupOverlayAlpha)
                    .size(45.dp)
                    .align(Alignment.Center)
                    .clip(circleCorner)
                    .background(MaterialTheme.colors.primary),
            ) {
                // Channels get the catch-up drawable and every other content type gets the play
                // drawable.
                val drawableRes = when (item.cardInfo.contentType) {
                    ContentType.CHANNELS -> {
                        if (item.cardInfo.modification == CardInfo.Modification.CATCHUP) {
                            R.drawable.ic_catchup
                        } else {
                            R.drawable.ic_play
                        }
                    }
                    else -> R.drawable.ic_play
                }
                // The two paddings add up to a 16 dp inset inside the 45 dp circle, which leaves a
                // 13 dp icon.
                Image(
                    modifier = Modifier
                        .padding(4.dp)
                        .padding(12.dp)
                        .fillMaxSize(),
                    painter = painterResource(id = drawableRes),
                    contentDescription = null,
                )
            }
        }

        // Anchored to the bottom of the card: the age tag sits right-aligned above the progress
        // bar.
        Column(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.BottomStart)
        ) {
            item.cardInfo.ageRestrictionTag?.let {
                AgeRestrictionTag(this@Column, it)
            }
            // Hidden when showProgress is false, when progress is null, or when it is zero.
            item.cardInfo.progress?.takeIf {
                showProgress && !it.isZero
            }?.also {
                LinearIndicator(progress = it) {}
            }
        }
    }
}

/**
 * Takes the ColumnScope as a parameter so align(Alignment.End) can be reached from outside the
 * Column's lambda. Because clip comes before background, the translucent fill stays inside the
 * rounded corners.
 */
@Composable
private fun AgeRestrictionTag(columnScope: ColumnScope, tag: String) {
    val color = Color.Gray.copy(alpha = 0.6f)
    Box(
        columnScope.run {
            Modifier
                .padding(4.dp)
                .size(width = 40.dp, height = 20.dp)
                .align(Alignment.End)
        }.clip(ageRestrictionRoundedCorner)
            .border(2.dp, color, ageRestrictionRoundedCorner)
            .background(colorResource(R.color.black_900).copy(alpha = 0.6f))
    ) {

        Text(
            modifier = Modifier.align(Alignment.Center),
            text = tag,
            color = Color.White,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            style = MaterialTheme.typography.caption,
        )
    }
}

@Composable
internal fun CardTitle(
    cardInfo: CardInfo,
    isFocused: Boolean,
    isCenterBigCard: Boolean,
    modifier: Modifier = Modifier,
    maxSubtitleLines: Int,
    useFontSize: Boolean
) {
    // Same dp-to-pixel sizing as the studio icon, for a 36 dp image. The icon variant is chosen by
    // the current light or dark theme.
    val cardIconSizePx = with(LocalDensity.current) { cardIconSize.toPx() }.roundToInt()
    val cardIconUrl = cardInfo.cardIcon.getImage(isLightTheme = LocalContext.current.isLightTheme())?.getImageUrl(cardIconSizePx)

    Row(
        modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalAlignment = Alignment.Top
    ) {

        cardIconUrl?.let {
            Image(
                modifier = Modifier
                    .padding(top = Dimens.dimen2dp, end = Dimens.dimen4dp)
                    .size(cardIconSize)
                    .clip(RoundedCornerShape(4.dp)),
                painter = rememberAsyncImagePainter(
                    ImageRequest
                        .Builder(LocalContext.current)
                        .data(it)
                        .size(Size.ORIGINAL).build(),
                    contentScale = ContentScale.Fit
                ),
                contentDescription = null
            )
        }

        // weight(1f) gives the text column all width left over after the optional icon.
        Column(
            Modifier
                .weight(1.0f)
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.CenterVertically)
        ) {
            // When the resource flag is set, the labels move down one level: resourceName becomes
            // the title and the card's title becomes the subtitle.
            val (cardTitleText, cardSubtitleText) = if (LocalContext.current.resources.getBoolean(R.bool.change_seasons_name)) {
                cardInfo.resourceName to cardInfo.title
            } else {
                cardInfo.title to cardInfo.subtitle
            }

            Row(
               modifier =  Modifier.fillMaxWidth(),
               verticalAlignment = Alignment.CenterVertically,
            ) {
               TitleIcon(cardInfo, modifier = Modifier.size(16.dp).padding(2.dp))
                // The title is left out when it is null or equal to the subtitle. For example, if
                // both are "Series", only the subtitle line is shown.
                cardTitleText?.takeIf { it != cardSubtitleText }
                    ?.let { cardTitleTextIn ->
                        Text(
                            text = cardTitleTextIn,
                            style = titleStyle(cardInfo.contentType, useFontSize = useFontSize),
                            maxLines = if (isCenterBigCard) 2 else 1,
                            overflow = TextOverflow.Ellipsis,
                            textAlign = if (isCenterBigCard) TextAlign.Center else null,
                            color = MaterialTheme.colors.onBackground,
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
            }


            // The subtitle uses the caption style, limited to maxSubtitleLines and ending in an
            // ellipsis.
            cardSubtitleText?.let {
                Text(
                    text = it,
                    maxLines = maxSubtitleLines,
                    style = MaterialTheme.typography.caption.let { style ->
                        style.copy(
                            lineHeight = if (useFontSize) {
                                // Setting the line height to the font size packs the lines tighter
                                // than the theme's default spacing.
                                style.fontSize
                            } else {
                                style.lineHeight
                            }
                        )
                    },
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(vertical= Dimens.dimen2dp),
                    color = MaterialTheme.colors.onBackgroundMedium
                )
            }

        }
    }
}

@Composable
@Preview
private fun MoreItemsCardPreview() {
    // Shows the tile in its focused state with a vertical layout.
    MoreItemsCard(CardLayoutType.VERTICAL, focused = true, Modifier)
}

/**
 * Sized like a real card through cardWidth and backgroundRatio, so it lines up with the cards next
 * to it.
 */
@Composable
fun MoreItemsCard(layoutType: CardLayoutType, focused: Boolean, modifier: Modifier = Modifier) {
    // Zooms to a fixed 1.1 when focused, the same value as defaultScaleRatio.
    val zoomRatio by animateFloatAsState(
        targetValue = if (focused) 1.1f else 1.0f,
        animationSpec = CardAnimation,
        label = "zoomRatio"
    )

    Box(modifier = modifier
        .width(cardWidth(layoutType))
        .aspectRatio(layoutType.backgroundRatio())
        .graphicsLayer {
            scaleX = zoomRatio
            scaleY = zoomRatio
        }) {

        // Fills the box as a colored background. The label is declared after it and so draws on
        // top.
        Card(focused= focused, color = colorResource(id = R.color.static_keyboard_v3))

        // The label is upper-cased with the current locale's rules.
        Text(
            text = stringResource(R.string.watch_all).toUpperCase(Locale.current),
            modifier = Modifier
                .wrapContentSize()
                .padding(18.dp)
                .align(Alignment.Center),
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.body1,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Page content uses body1 and all other types use body2. In both, useFontSize sets the line height
 * to the font size.
 */
@Composable
private fun titleStyle(type: ContentType, useFontSize: Boolean) = when (type) {
    ContentType.PAGES -> MaterialTheme.typography.body1.copy(lineHeight = if (useFontSize) MaterialTheme.typography.body1.fontSize else MaterialTheme.typography.body1.lineHeight)
    else -> MaterialTheme.typography.body2.copy(lineHeight = if (useFontSize) MaterialTheme.typography.body2.fontSize else MaterialTheme.typography.body2.lineHeight)
}
