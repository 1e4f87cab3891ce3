/*
 * Compose pieces for TV content cards: a header row with an age tag and a studio icon, several
 * card layouts, and three ContentImage variants that load images through Coil's
 * SubcomposeAsyncImage with requests built by ImageHelper. Each card turns its Dp width and an
 * aspect ratio into pixel sizes. It puts those pixel sizes into the image cache key, passes them
 * to ContentImage, and then stacks gradients, text, progress lines and a CardCollectionsHeader on
 * top. CollectionCardImageWithUpdate sits between a card and ContentImage and reloads the image as
 * a refresh counter crosses interval boundaries. BaseCollectionCard keeps one piece of state, set
 * and cleared from the image loading and error slots, that decides whether its text overlay is
 * drawn. Child order inside each Box decides stacking, so later children draw over earlier ones.
 */
package by.a1.androidTv.newscreens

import android.graphics.Bitmap
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.tv.material3.MaterialTheme
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.helper.LocalDensityScale
import by.a1.uikit.theme.paletteLowA
import by.a1.uikit.theme.paletteLowJ
import by.a1.uikit.theme.paletteLowK
import kotlinx.coroutines.flow.StateFlow
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.times
import by.a1.androidTv.newscreens.helper.getAspectRatio
import by.a1.androidTv.newscreens.helper.getCardSize
import by.a1.common.R
import by.a1.common.cleanarchitecture.domain.model.image.ImageAspectRatio
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.uikit.theme.cardGradientBrush
import by.a1.uikit.theme.paletteUpD
import by.a1.uikit.view.modifier.dropShadowIfFocused
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import by.a1.uikit.theme.paletteLowL
import by.a1.uikit.theme.paletteLowM
import by.a1.uikit.theme.paletteLowN
import by.a1.uikit.theme.palettePrimaryInverseD
import kotlin.math.roundToInt
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.basicMarquee
import androidx.compose.ui.graphics.ImageBitmap
import by.a1.androidTv.newscreens.helper.LinearIndicator
import androidx.compose.ui.text.capitalize
import by.a1.common.content.ContentIdentity
import by.a1.common.content.Progress
import by.a1.uikit.theme.CardDescriptionColor
import by.a1.uikit.view.progress.ProgressLine
import android.content.Context
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import by.a1.uikit.theme.paletteUpU
import by.a1.uikit.view.animation.Lottie
import by.a1.uikit.view.modifier.runIf
import kotlinx.coroutines.withContext
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.CornerSize
import by.a1.common.cleanarchitecture.domain.model.rating.RatingsInfo
import by.a1.uikit.theme.cardBackgroundBrush
import by.a1.uikit.theme.subtitleTextColor
import by.a1.common.helpers.ImageHelper
import coil3.SingletonImageLoader
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImage
import coil3.compose.SubcomposeAsyncImageContent
import coil3.compose.SubcomposeAsyncImageScope
import coil3.transform.Transformation
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.unit.Constraints
import by.a1.uikit.theme.ratingIconColor
import androidx.compose.ui.graphics.SolidColor
import by.a1.uikit.theme.cardOverlayBrush
import by.a1.uikit.theme.cardProgressBrush

/**
 * A shared 300 ms linear tween for float animations on cards.
 */
val cardAnimationSpec: TweenSpec<Float> = tween(durationMillis = 300, easing = LinearEasing)

/**
 * This is the default spacing for headers and base cards; CardCollectionsHeader receives it as a
 * plain Float through .value.
 */
val cardDefaultSpacing: Dp = NewDimens.cardSpacing

/**
 * Lays out a title pill, or an empty box of the same nominal width, followed by at most one studio
 * icon. The icon comes from a fallback resource, a network url or a bitmap, chosen in that order
 * of checks.
 */
@Composable
fun CardCollectionsHeader(
    modifier: Modifier = Modifier,
    title: String?,
    studioBitmap: Bitmap?,
    studioIconUrl: String?,
    studioFallbackResId: Int? = null,
    spacing: Float = cardDefaultSpacing.value
) {
    // The title pill background is paletteLowJ at 60% alpha.
    val backgroundColor = paletteLowJ.copy(.6f)
    // The Int argument is a percentage, so each corner is rounded by 20% of the shorter side.
    val shape: RoundedCornerShape = RoundedCornerShape(20)

    // The density scale is raised to at least 1.3 before it multiplies the spacing, so the icon
    // never shrinks below 1.3 times the spacing.
    val density = LocalDensityScale.current
    // For example, spacing 10 with a scale of 1.0 gives 13 dp, while a scale of 2.0 gives 20 dp.
    // The result sizes every icon box in this row.
    val rowHeight =
        Dp(spacing * density.coerceAtLeast(1.3f))

    Row(
        modifier = modifier.fillMaxHeight(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // A null or blank title still reserves space, so the studio icon does not jump to the row
        // start when the title is missing.
        if (!title.isNullOrBlank()) {
            Box(
                modifier = Modifier
                    .size(scale(NewDimens.dp120.dp), scale(NewDimens.dp20.dp))
                    .clip(shape)
                    .background(backgroundColor, shape),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = title,
                    modifier = Modifier.align(Alignment.Center),
                    maxLines = 1,
                    style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold),
                )
            }
        } else {
            // The placeholder uses the fixed headerPlaceholderHeight rather than the pill's scaled
            // height.
            Box(modifier = Modifier.size(NewDimens.dp120.dp, NewDimens.headerPlaceholderHeight))
        }

        // The resource icon is used only when there is no bitmap. If both a fallback id and a
        // bitmap are given, neither this branch nor the branch below draws an icon.
        if (studioFallbackResId != null && studioBitmap == null) {
            // This local shape shadows the rounded title shape declared above, and only inside
            // this block.
            val shape = MaterialTheme.shapes.small

            Box(
                modifier = Modifier
                    .size(rowHeight)
                    .clip(shape)
                    .background(paletteLowK, shape),
                contentAlignment = Alignment.CenterEnd
            ) {
                // The painter is requested at the same rowHeight as its box. The 4 dp padding
                // below then shrinks the drawn icon inside that box.
                val painter = rememberSafePainterResource(
                    id = studioFallbackResId,
                    type = ResourcePainterType.ICON,
                    width = rowHeight,
                    height = rowHeight
                )
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(NewDimens.dp4.dp)
                        .fillMaxSize(),
                    contentScale = ContentScale.Fit,
                    colorFilter = ColorFilter.tint(paletteLowA)
                )
            }
        }

        // The url and bitmap sources are considered only when no fallback id is given; a non-blank
        // url wins over a bitmap.
        if (studioFallbackResId == null) {
            if (!studioIconUrl.isNullOrBlank()) {
                // сетевая картинка
                val cacheKey = "studio_icon_" + studioIconUrl.hashCode()
                // The positional arguments match the constraint-sized overload as modifier, url,
                // cacheKeyId, no description, no ratio, Fit scaling and a null loading slot. The
                // pixel size therefore comes from the rowHeight box.
                ContentImage(
                    Modifier.size(rowHeight),
                    studioIconUrl,
                    cacheKey,
                    null,
                    null,
                    ContentScale.Fit,
                    null
                )
            } else if (studioBitmap != null) {
                Image(
                    bitmap = studioBitmap.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.size(rowHeight),
                    contentScale = ContentScale.Fit
                )
            }
        }
    }
}

/**
 * Wraps ContentImage so the image reloads whenever a shared counter crosses the next multiple of
 * the update interval. Both the url and the cache key carry a version number.
 */
@Composable
fun CollectionCardImageWithUpdate(
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    url: String,
    width: Int,
    height: Int,
    cacheKeyId: String,
    cacheKey: String?,
    updateIntervalSeconds: Int?,
    refreshFlow: StateFlow<Long>?,
    imageRotationIntervals: List<Any> = emptyList(),
    imageRotationIntervalsScale: Float = 1f
) {
    // Without a flow, a constant state of 0 is remembered, so the version stays 0 and the image is
    // never reloaded.
    val refreshState: State<Long> = refreshFlow?.collectAsState() ?: remember { mutableLongStateOf(0L) }

    // A null, zero or negative interval falls back to 10 seconds.
    val intervalSeconds = if (updateIntervalSeconds != null && updateIntervalSeconds > 0) {
        updateIntervalSeconds
    } else {
        10
    }
    val counter by refreshState

    // The counter is divided by the interval in milliseconds. With a 30 s interval, a counter of
    // 95000 gives version 3, and the version becomes 4 once the counter reaches 120000.
    val version = counter / (intervalSeconds * 1000L)

    // Уникальный ключ кэша с версией для сброса кэша
    val versionedCacheKey = remember(cacheKeyId, version) {
        "${cacheKeyId}_$version"
    }

    // URL с параметром версии для принудительного обновления
    val versionedUrl = remember(url, version) {
        // The version is appended as a query parameter. For example, "img?id=5" becomes
        // "img?id=5&v=3", and "img" becomes "img?v=3". This makes the url, and with it the
        // remembered request in ContentImage, change each time the version changes.
        val separator = if (url.contains("?")) "&" else "?"
        "$url${separator}v=$version"
    }

    // Используем FastContentImage с версией для принудительного обновления
    ContentImage(
        modifier,
        contentScale,
        versionedUrl,
        width,
        height,
        versionedCacheKey,
        cacheKey,
    )
}

/**
 * Shared card dimension taken from NewDimens.
 */
val cardDimension: Dp = NewDimens.cardDimension

/**
 * Maps its parameters onto BaseCollectionCard and places an AnimationLottieIndicator at the card
 * centre as the header body. subtitle becomes the first overlay line, badgeText the second, and
 * padding is passed as the base card's height parameter, which pads the rating and the header.
 */
@Composable
fun LottieAnimationCard(
    modifier: Modifier = Modifier,
    isAnimated: Boolean = false,
    isLoading: Boolean,
    imageBitmap: Bitmap?,
    imageUrl: String? = null,
    index: Int,
    isClickable: Boolean = true,
    ageRestrictionTag: String,
    width: Dp,
    height: Dp,
    subtitle: String?,
    ratio: ImageAspectRatio? = null,
    padding: Dp = NewDimens._8dp,
    isSelected: Boolean,
    gradient: Brush? = cardGradientBrush,
    label: String? = null,
    scaleType: ContentScale = ContentScale.Crop,
    badgeText: String? = null,
    shape: Shape = MaterialTheme.shapes.medium,
    cacheKeyId: String
) {
    // The animation indicator takes 30% of the card width
    val iconSize = 0.3f * width

    // showTitle is left at its default of false, so the base card's marquee stays off whatever
    // isAnimated is. A null gradient falls back to cardBackgroundBrush.
    BaseCollectionCard(
        modifier = modifier,
        isEnabled = isAnimated,
        bitmap = imageBitmap,
        imageUrl = imageUrl,
        ageRestrictionTag = ageRestrictionTag,
        cardWidth = width,
        cardHeight = height,
        overSubtitle = subtitle,
        ratio = ratio,
        height = padding,
        shape = shape,
        cacheKeyId = cacheKeyId,
        hasFocus = isSelected,
        backgroundColor = gradient ?: cardBackgroundBrush,
        title = label,
        secondSubtitle = badgeText,
        contentScale = scaleType,
        ratingsInfo = null
    ) {
        // No animationRes is passed, so the indicator draws only its translucent circle, and only
        // when isClickable is true.
        AnimationLottieIndicator(
            modifier = Modifier.align(Alignment.Center),
            isVisible = isClickable,
            imageSize = iconSize
        )
    }
}

/**
 * Draws a plain "more items" tile sized for a layout type. By default the height is the width
 * divided by the layout's aspect ratio, so a 160 dp width with a ratio of 1.6 gives 100 dp.
 */
@Composable
fun MoreItemsCard(
    modifier: Modifier = Modifier,
    layoutType: CardLayoutType,
    width: Dp = layoutType.getCardSize().dp,
    height: Dp = width / layoutType.getAspectRatio(),
    isSelected: Boolean,
    shape: Shape = MaterialTheme.shapes.medium
) {
    // The label style is labelSmall in paletteLowA at SemiBold weight.
    val buttonTextStyle = MaterialTheme.typography.labelSmall.copy(
        color = paletteLowA,
        fontWeight = FontWeight.SemiBold
    )
    // The string resource's first character is upper-cased using the current locale.
    val moreItemsText = stringResource(R.string.more_items).capitalize(
        Locale.current
    )

    // The focus shadow modifier sits on the unclipped outer box, and clipping is applied only to
    // the inner box that holds the background and text.
    Box(
        modifier = modifier
            .width(width)
            .height(height)
            .dropShadowIfFocused(isSelected, shape),
        contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(shape)
                .background(color = paletteUpD),
            contentAlignment = Alignment.Center
        ) {

            // The text fills the width minus 16 dp padding and is centred both ways inside the
            // tile.
            Text(
                text = moreItemsText,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(NewDimens.dp16.dp)
                    .align(Alignment.Center),
                style = buttonTextStyle,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Shows a person's photo over activeGradient. If the photo fails, a circle with the initials
 * replaces it. overlayGradient and the title are drawn on top, and the title scrolls only when the
 * card is both active and focused.
 */
@Composable
fun PeopleCard(
    modifier: Modifier = Modifier,
    isActive: Boolean = false,
    isFocused: Boolean = false,
    title: String,
    width: Float,
    height: Float,
    imageUrl: String?,
    aspectRatio: ImageAspectRatio? = null,
    cacheKeyId: String,
    overlayGradient: Brush,
    activeGradient: Brush,
    shape: Shape = MaterialTheme.shapes.medium,
    contentScale: ContentScale = ContentScale.Crop,
    initials: String,
) {
    val focusedTitleStyle = MaterialTheme.typography.bodySmall.copy(
        fontWeight = FontWeight.Normal
    )

    // width and height arrive as Float dp values and are turned into Dp here.
    val density = LocalDensity.current
    val widthPx = with(density) { width.dp.roundToPx() }
    // The pixel height follows the image ratio rather than the card height. At density 2, a width
    // of 120 gives 240 px, and a ratio of 0.75 then gives 320 px. A null ratio gives a square
    // request.
    val heightPx = (widthPx / (aspectRatio?.ratio ?: 1f)).toInt()
    // The initials circle takes 70% of the smaller card side, so a 150 by 200 card gets a 105 dp
    // circle.
    val availablePhotoSpace = minOf(width.dp, height.dp)
    val textSize = availablePhotoSpace * 0.7f

    Box(
        modifier = modifier
            .width(width.dp)
            .height(height.dp)
            .dropShadowIfFocused(
                isFocused,
                shape = shape
            )
    ) {
        // activeGradient is visible behind the image while it loads and wherever the image leaves
        // transparent areas.
        Box(modifier = Modifier
            .fillMaxSize()
            .clip(shape)
            .background(brush = activeGradient)
        ) {
            // The named arguments select the url overload that takes explicit pixel sizes. A null
            // url becomes an empty string. Width and height are joined without a separator, so 240
            // and 320 give "id_240320".
            ContentImage(
                modifier = Modifier.fillMaxSize(),
                scale = contentScale,
                url = imageUrl ?: "",
                width = widthPx,
                height = heightPx,
                cacheKeyId = "${cacheKeyId}_${widthPx}${heightPx}",
                contentDescription = null,
                error = {
                    Box(
                        modifier = Modifier
                            .fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        // The initials use a fixed 46 sp font, however large the circle computed
                        // above turns out to be.
                        Box(
                            modifier = Modifier
                                .size(textSize)
                                .background(
                                    color = paletteLowL,
                                    shape = CircleShape
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                modifier = Modifier,
                                text = initials,
                                style = MaterialTheme.typography.displayMedium.copy(
                                    fontSize = 46.sp,
                                    color = paletteLowN,
                                    fontWeight = FontWeight.SemiBold,
                                ),
                                maxLines = 1,
                            )
                        }
                    }
                },
            )

            // This overlay gradient covers the whole photo, or the initials, so the title at the
            // bottom stays readable.
            Box(modifier = Modifier
                .fillMaxSize()
                .background(brush = overlayGradient)
            )
            // When the marquee is off, a long title is cut to one line with an ellipsis.
            Text(
                modifier = Modifier
                    .runIf(isActive && isFocused) {
                        // The marquee settings come from PeopleCardMarquee through its
                        // applyMarquee extension.
                        with(PeopleCardMarquee) { applyMarquee() }
                    }
                    .align(Alignment.BottomStart)
                    .padding(
                        start = NewDimens.dp8.dp,
                        end = NewDimens.dp8.dp,
                        bottom = NewDimens.dp16.dp
                    ),
                text = title,
                style = focusedTitleStyle,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

/**
 * Stacks, in drawing order, the content image, overlayGradient, the title and description, an
 * optional progress line, an optional cutout bitmap, and a header at the top end. Channels get an
 * image that refreshes on the ticker interval.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ProgressCard(
    modifier: Modifier = Modifier,
    enabled: Boolean = false,
    showBorder: Boolean = false,
    isSelected: Boolean = false,
    bitmap: Bitmap?,
    clubLogo: String? = null,
    title: String,
    description: String,
    progress: Progress?,
    ageRestrictionTag: String,
    width: Dp,
    height: Dp,
    image: String?,
    contentIdentity: ContentIdentity,
    ratio: ImageAspectRatio? = null,
    headerPadding: Dp = NewDimens.padding,
    ticker: Int?,
    cacheKeyId: String,
    overlayGradient: Brush,
    activeGradient: Brush,
    dropShadow: Boolean = false,
    onFocusShadow: Boolean = false,
    shape: Shape = MaterialTheme.shapes.medium,
    cutoutBitmap: ImageBitmap?,
    scale: ContentScale = ContentScale.Crop,
    imageRes: Int? = null,
    progressFlow: StateFlow<Long>? = null,
    isVisible: Boolean = false,
    onCardClick: (() -> Unit)? = null,
)
{

    val density = LocalDensity.current
    // The Dp width is converted to pixels. The pixel height is derived from the image ratio, which
    // defaults to 1, not from the card height.
    val widthPx = with(density) { width.roundToPx() }
    val ratioValue = ratio?.ratio ?: 1f
    val heightPx = (widthPx / ratioValue).toInt()

    val titleTextStyle = MaterialTheme.typography.bodyMedium.copy(
        fontWeight = FontWeight.Bold,
    )

    val descriptionTextStyle = MaterialTheme.typography.bodySmall.copy(
        color = CardDescriptionColor,
    )

    Box(
        modifier = modifier
            .width(width)
            .height(height)
            .dropShadowIfFocused(isSelected, shape)
    ) {
        // This box is clipped to the card shape, so everything drawn inside it, including the
        // full-size cutout, is cut to the rounded corners.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(shape)
                .background(activeGradient)
        ) {
            // ticker becomes the refresh interval in seconds, and progressFlow becomes the refresh
            // counter. The same flow therefore also drives the dynamic progress line below.
            if (contentIdentity.isChannel) {
                CollectionCardImageWithUpdate(
                    Modifier
                        .fillMaxSize(),
                    scale,
                    image ?: "",
                    widthPx,
                    heightPx,
                    "${cacheKeyId}_$widthPx$heightPx",
                    null,
                    ticker,
                    progressFlow,
                )
            } else {
                // The positional arguments resolve to the url overload with explicit pixel sizes
                // and a null description. The cache key has the same shape as in the channel
                // branch.
                ContentImage(
                    Modifier
                        .fillMaxSize(),
                    scale,
                    image ?: "",
                    widthPx,
                    heightPx,
                    "${cacheKeyId}_$widthPx$heightPx",
                    null,
                )
            }
            // overlayGradient is drawn over the image, under the text and progress line.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(overlayGradient)
            )


            // The column stays at the bottom-start corner with horizontal padding and a bottom gap
            // of NewDimens.space.
            Column(
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(
                        start = NewDimens.padding,
                        end = NewDimens.padding,
                        bottom = NewDimens.space,
                    )
            ) {
                // The title scrolls when the card is enabled and selected. The description below
                // also requires showBorder.
                Text(
                    text = title,
                    modifier = Modifier.runIf(enabled && isSelected) { basicMarquee() },
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = titleTextStyle,
                )
                Text(
                    text = description,
                    modifier = Modifier.runIf(enabled && showBorder && isSelected) { basicMarquee() },
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = descriptionTextStyle,
                )
            }

            // Channels and shadowed cards always show progress; other cards only while visible
            var visibleProgress = if (isVisible) progress else null
            // A card that is a channel, or that has either shadow flag set, keeps its progress
            // even when isVisible is false.
            if (contentIdentity.isChannel || dropShadow || onFocusShadow) {
                visibleProgress = progress
            }

            // A zero progress is treated as absent, so no line is drawn. A Static progress always
            // draws. A Dynamic progress draws only when progressFlow is non-null, and it passes
            // onCardClick and that flow to LinearIndicator. Otherwise the branch yields Unit.
            when (val resolvedProgress = visibleProgress?.takeUnless { it.isZero }) {
                is Progress.Static -> resolvedProgress.LinearIndicator { progressValue ->
                    ProgressLine(
                        Modifier
                            .fillMaxWidth()
                            .align(Alignment.BottomCenter),
                        progressValue,
                        trackBd = activeGradient,
                    )
                }

                is Progress.Dynamic -> if (progressFlow != null) {
                    resolvedProgress.LinearIndicator(
                        { progressValue ->
                            ProgressLine(
                                Modifier
                                    .fillMaxWidth()
                                    .align(Alignment.BottomCenter),
                                progressValue,
                                trackBd = activeGradient,
                            )
                        },
                        onCardClick,
                        progressFlow,
                    )
                }

                null -> Unit
            }

            // The cutout bitmap fills the whole card and is drawn after the text and progress
            // line, so it can cover them.
            if (cutoutBitmap != null) {
                Image(
                    bitmap = cutoutBitmap,
                    contentDescription = null,
                    modifier = Modifier
                        .matchParentSize()
                        .align(Alignment.CenterEnd),
                )
            }

            // The header is drawn last, so it sits above everything. Positionally,
            // ageRestrictionTag fills the header's title, bitmap fills studioBitmap, clubLogo
            // fills studioIconUrl and imageRes fills studioFallbackResId.
            CardCollectionsHeader(
                Modifier
                    .align(Alignment.TopEnd)
                    .padding(headerPadding),
                ageRestrictionTag,
                bitmap,
                clubLogo,
                imageRes,
            )
        }
    }
}

/**
 * Returns null at first, and then the decoded logo once loadLogoBitmap finishes on the decode
 * dispatcher.
 */
@Composable
fun rememberStudioLogo(
    context: Context,
    logoId: String,
): Bitmap? {
    // The state is keyed on logoId, so a new id resets it to null at once instead of showing the
    // previous logo while the new one decodes.
    var logoBitmap by remember(logoId) { mutableStateOf<Bitmap?>(null) }
    // rememberBitmapDecodeDispatcher supplies the dispatcher that withContext switches to for
    // decoding.
    val decodeDispatcher = rememberBitmapDecodeDispatcher()

    // Decode off the main thread and publish the result, replacing any previous logo
    LaunchedEffect(logoId) {
        // The effect restarts only when logoId changes. A new context with the same id does not
        // trigger a reload.
        logoBitmap = withContext(decodeDispatcher) {
            loadLogoBitmap(context = context, logoId = logoId)
        }
    }

    return logoBitmap
}

/**
 * Draws a translucent circular backdrop when isVisible is true. Inside it, a looping Lottie
 * animation plays only when animationRes is given.
 */
@Composable
fun AnimationLottieIndicator(
    modifier: Modifier = Modifier,
    isVisible: Boolean = true,
    animationRes: Int? = null,
    imageSize: Dp = NewDimens.lottieIndicatorSize,
) {
    Box(
        modifier = modifier
            .runIf(isVisible) {
                // The lambda's receiver is the modifier, so the circle background comes first and
                // the 8 dp padding then insets the content inside it.
                background(paletteUpU.copy(alpha = 0.7f), CircleShape)
                    .padding(NewDimens.dp8.dp)
            },
        contentAlignment = Alignment.Center,
    ) {
        // With a null animationRes the box has no content, so only the padded backdrop is drawn,
        // if it is visible.
        animationRes?.let {
            // Integer.MAX_VALUE iterations keeps the animation repeating, and it plays at half
            // speed.
            Lottie(
                modifier = Modifier
                    .size(imageSize)
                    .padding(NewDimens.dp8.dp),
                resId = it,
                speed = 0.5f,
                iterations = Integer.MAX_VALUE,
                contentScale = ContentScale.Crop,
            )
        }
    }
}

/**
 * Draws the card image in a clipped box and keeps a flag that the image's loading and error slots
 * switch on and off. It shows a two-line text overlay while the card has focus or the flag is set,
 * and a rating badge otherwise. A header is drawn across the top.
 */
@Composable
fun BaseCollectionCard(
    modifier: Modifier = Modifier,
    isEnabled: Boolean = false,
    bitmap: Bitmap?,
    title: String? = null,
    showTitle: Boolean = false,
    ageRestrictionTag: String,
    cardWidth : Dp,
    cardHeight: Dp,
    imageUrl: String?,
    ratio: ImageAspectRatio? = null,
    height: Dp = NewDimens.contentPadding,
    shape: Shape = MaterialTheme.shapes.medium,
    cacheKeyId: String,
    hasFocus: Boolean,
    backgroundColor: Brush = cardBackgroundBrush,
    overSubtitle: String? = null,
    secondSubtitle: String? = null,
    contentScale:  ContentScale = ContentScale.Crop,
    paddingValues: Dp = cardDefaultSpacing,
    ratingsInfo: RatingsInfo?,
    headerBody: @Composable (BoxScope.() -> Unit)?= null,
) {
    // State for managing overlay visibility
    val overlayVisibleState = remember { mutableStateOf(false) }

    // Helper functions for overlay state management
    fun showOverlay() {
        // This is called from the image's loading slot. Nothing clears the flag on success, so
        // after a successful load the text overlay stays visible even without focus.
        overlayVisibleState.value = true
    }

    fun hideOverlay() {
        // This is called from the error slot, so a failed image hides the overlay unless the card
        // is focused.
        overlayVisibleState.value = false
    }

    // Convert cardWidth to pixels and calculate card height using aspect ratio
    val cardWidthPx = LocalDensity.current.run { cardWidth.roundToPx() }
    // A 160 dp width at density 2 gives 320 px. A 16:9 ratio, about 1.78, then gives 180 px, and a
    // null ratio gives a square 320 px request.
    val cardHeightPx = (cardWidthPx / (ratio?.ratio ?: 1f)).toInt()

    // Text styles for the two overlay lines
    val titleStyle = MaterialTheme.typography.displayMedium.copy(fontWeight = FontWeight.SemiBold)
    // The second overlay line uses displaySmall in subtitleTextColor.
    val subtitleStyle = MaterialTheme.typography.displaySmall.copy(
        color = subtitleTextColor,
    )

    // Main container box with specified modifiers
    Box(
        modifier.width(cardWidth)
            .height(cardHeight)
            .dropShadowIfFocused(
                hasFocus,
                shape
            )
    ) {
        // Clipped background box
        Box(
            Modifier
                .clip(shape)
                .background(backgroundColor)
        ) {
            // Content image; cache key is built from the id and the pixel size
            ContentImage(
                Modifier.fillMaxSize(),
                contentScale,
                imageUrl ?: "",
                cardWidthPx,
                cardHeightPx,
                cacheKeyId + "_" + cardWidthPx + cardHeightPx,
                null,
                loading = { LaunchedEffect(Unit) { showOverlay() } },
                error = { LaunchedEffect(Unit) { hideOverlay() } }
            )
            // The header body runs in this clipped box's scope, so its alignment is measured
            // against this box and it draws over the image.
            headerBody?.invoke(this)
        }

        // Text content overlay
        if (hasFocus || overlayVisibleState.value) {
            // The overlay fills the card with the same brush as the card background and has
            // rounded top corners of NewDimens.cornerRadius.
            Box(
                Modifier
                    .fillMaxSize()
                    .background(
                        brush = backgroundColor,
                        shape = MaterialTheme.shapes.medium.copy(
                            topStart = CornerSize(NewDimens.cornerRadius),
                            topEnd = CornerSize(NewDimens.cornerRadius)
                        )
                    )
            )
            // The text column sits at the bottom-start with contentPadding on both sides and
            // bottomPadding below.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(
                        start =  NewDimens.contentPadding,
                        end =  NewDimens.contentPadding,
                        bottom = NewDimens.bottomPadding
                    )
            ) {
                // Optional first line
                if (!overSubtitle.isNullOrBlank()) {
                    // Each line scrolls only when both isEnabled and showTitle are true. Otherwise
                    // it ellipsizes on one line.
                    Text(
                        text = overSubtitle,
                        modifier = Modifier
                            .runIf(isEnabled && showTitle) { basicMarquee() },
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = titleStyle
                    )
                }
                // Optional second line
                if (!secondSubtitle.isNullOrBlank()) {
                    // A null or blank second subtitle leaves only the first line, and if both are
                    // blank the column is empty.
                    Text(
                        text = secondSubtitle,
                        modifier = Modifier
                            .runIf(isEnabled && showTitle) { basicMarquee() },
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = subtitleStyle
                    )
                }
            }
        }

        // Ratings are hidden while the focused overlay is shown
        if (!hasFocus || !overlayVisibleState.value) {
            // The badge is skipped only when focus and the overlay flag are both true. It is
            // padded by the height parameter, and ContentRating itself draws nothing when there is
            // no rating.
            ContentRating(
                Modifier
                    .align(Alignment.BottomStart)
                    .padding(height), ratingsInfo)
        }

        // Positionally, ageRestrictionTag fills the header's title, bitmap fills studioBitmap and
        // title fills studioIconUrl. The spacing comes from paddingValues.
        CardCollectionsHeader(
            Modifier
                .align(Alignment.TopCenter)
                .padding(height)
                , ageRestrictionTag, bitmap, title, spacing = paddingValues.value )
    }
}


// Loads an image through Coil; the request is rebuilt only when the url or cache key changes.
@Composable
fun ContentImage(
    modifier: Modifier = Modifier,
    scale: ContentScale = ContentScale.Fit,
    url: String,
    width: Int = 0,
    height: Int = 0,
    cacheKeyId: String,
    contentDescription: String?,
    loading: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {},
    alignment: Alignment = Alignment.Center,
    onLoading: (() -> Unit)? = null,
    onSuccess: (() -> Unit)? = null,
    error: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit =
        {
            LaunchedEffect(Unit) {
                // The default error slot calls onLoading once, when the error state first
                // composes, and then draws ImagePlaceholder.
                onLoading?.invoke()
            }
            ImagePlaceholder()
        },
    transformations: List<Transformation> = emptyList(),
    colorFilter: ColorFilter? = null,
    alpha: Float = 1.0f,
) {
    // The shared singleton Coil loader is passed explicitly to the image below.
    val context = LocalContext.current
    val imageLoader = SingletonImageLoader.get(context)
    // The request is remembered only by cacheKeyId and url. A new width, height or transformations
    // list with the same key keeps the old request, which is why callers build their key from the
    // pixel size.
    val request = remember(cacheKeyId, url) {
        ImageHelper.buildUrlImageRequest(
            context = context,
            url = url,
            width = width,
            height = height,
            cacheKeyId = cacheKeyId,
            transformations = transformations
        )
    }
    // The caller's modifier goes straight to the image, so the caller alone decides its size.
    SubcomposeAsyncImage(
        model = request,
        contentDescription = contentDescription,
        contentScale = scale,
        imageLoader = imageLoader,
        modifier = modifier,
        loading = loading,
        success = {
            LaunchedEffect(Unit) {
                // onSuccess runs once each time the success state is entered, not on every
                // recomposition.
                onSuccess?.invoke()
            }
            SubcomposeAsyncImageContent()
        },
        error = error,
        alpha = alpha,
        colorFilter = colorFilter,
        alignment = alignment,
    )
}



/**
 * Sizes the request from the layout constraints instead of explicit pixels, and can force an
 * aspect ratio on the box first.
 */
@Composable
fun ContentImage(
    modifier: Modifier = Modifier,
    url: String,
    cacheKeyId: String,
    contentDescription: String?,
    ratio: ImageAspectRatio? = null,
    scale: ContentScale = ContentScale.Crop,
    loading: (@Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit)? = {},
    alignment: Alignment = Alignment.Center,
    fallbackError: (() -> Unit)? = null,
    fallbackSuccess: (() -> Unit)? = null,
    error: (@Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit)? = null,
    keepImageOnFailure: List<Int> = emptyList(),
    colorFilter: ColorFilter? = null,
    alpha: Float = 1f,
) {
    // The !! runs only when ratio is non-null, because runIf applies the block only in that case.
    val ratioModifier =
        modifier.runIf(ratio != null) { aspectRatio(ratio!!.ratio) }

    BoxWithConstraints(ratioModifier) {
        val context = LocalContext.current
        val imageLoader = SingletonImageLoader.get(context)

        // An unbounded side, such as the width inside a horizontally scrolling row, is sent to
        // ImageHelper as 0.
        val widthPx = constraints.maxWidth.takeIf { it != Constraints.Infinity } ?: 0
        val heightPx = constraints.maxHeight.takeIf { it != Constraints.Infinity } ?: 0

        // The url's hash is part of the key, so a new url with the same cacheKeyId still gets its
        // own cache entry.
        val cacheKey = remember(url, cacheKeyId) { "${cacheKeyId}_${url.hashCode()}" }

        // Unlike the explicit-size overload, this request is also rebuilt when the measured
        // constraints change.
        val imageRequest = remember(url, cacheKeyId, widthPx, heightPx) {
            ImageHelper.buildUrlImageRequest(
                context,
                url,
                widthPx,
                heightPx,
                cacheKey,
            )
        }
        // A supplied error slot wins. Otherwise fallbackError is called directly during
        // composition rather than inside an effect, so it runs on every recomposition of the error
        // slot, and fallbackSuccess in the success slot behaves the same way.
        val errorProvider: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit =
            error ?: { fallbackError?.invoke() }

        // The image fills the BoxWithConstraints, while the caller's modifier and the ratio apply
        // to that box.
        SubcomposeAsyncImage(
            model = imageRequest,
            contentDescription = contentDescription,
            imageLoader = imageLoader,
            modifier = Modifier.fillMaxSize(),
            loading = loading,
            success = {
                fallbackSuccess?.invoke()
                SubcomposeAsyncImageContent()
            },
            error = errorProvider,
            alignment = alignment,
            contentScale = scale,
            alpha = alpha,
            colorFilter = colorFilter,
        )
    }
}

/**
 * Draws a pill with an optional icon and the rating text, and draws nothing at all when
 * ratingsInfo or its rating is null.
 */
@Composable
fun ContentRating(modifier: Modifier = Modifier, ratingsInfo: RatingsInfo?) {
    // The pill corners are 20% of the shorter side, and the pill's background colour comes from
    // the ratings data.
    val cardRatingShape = RoundedCornerShape(20)

    // All four sizes go through scale(), so the badge grows with the display scale, and the
    // container sizes act only as minimums.
    val iconSize = NewDimens.ratingIconWidth.scale()
    val iconContentSize = NewDimens.ratingIconHeight.scale()
    val containerWidth = NewDimens.ratingMinWidth.scale()
    val containerHeight = NewDimens.ratingMinHeight.scale()

    // Checking ratingsInfo?.rating also smart-casts ratingsInfo to non-null for the block below.
    if (ratingsInfo?.rating != null) {
        Box(
            modifier
                .widthIn(min = containerWidth)
                .heightIn(min = containerHeight)
                .clip(cardRatingShape)
                .background(color = ratingsInfo.color, shape = cardRatingShape),
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier.padding(horizontal = NewDimens.ratingHorizontalPadding),
                horizontalArrangement = Arrangement.spacedBy(NewDimens.ratingSpacing),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon is optional. Without it the row holds only the text, and the spacedBy
                // gap then has nothing to separate.
                ratingsInfo.iconRatings?.let { iconRes ->
                    val painter = rememberSafePainterResource(
                        iconRes,
                        ResourcePainterType.ICON,
                        iconSize,
                        iconContentSize
                    )
                    Image(
                        modifier = Modifier
                            .size(
                                width = iconSize,
                                height = iconContentSize
                            ),
                        painter = painter,
                        contentDescription = null,
                        contentScale = ContentScale.Fit,
                        colorFilter = ColorFilter.tint(color = ratingIconColor)
                    )
                }
                Text(
                    text = ratingsInfo.rating.toString(),
                    maxLines = 1,
                    style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold)
                )
            }
        }
    }
}


/**
 * Loads the error placeholder drawable at an explicit size, not a url. On error it falls back to
 * placeholderImage built from the same drawable, using height and cacheSize.
 */
@Composable
internal fun ContentImage(
    modifier: Modifier = Modifier,
    scale: ContentScale = ContentScale.Crop,
    width: Int,
    height: Int,
    cacheSize: Int,
    cacheKeyId: String,
    contentDescription: String?,
    loading: (@Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit)? = {},
    alignment: Alignment = Alignment.Center,
    onErrorEffect: (() -> Unit)? = null,
    onSuccessEffect: (() -> Unit)? = null,
    error: (@Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit)? = {
        LaunchedEffect(Unit) {
            // onErrorEffect runs once when the error state is entered, before the placeholder
            // draws.
            onErrorEffect?.invoke()
        }
        placeholderImage(
            drawable = R.drawable.image_error_placeholder,
            height = height,
            cacheSize = cacheSize
        )
    },
    transformations: List<Transformation> = emptyList(),
    colorFilter: ColorFilter? = null,
    alpha: Float = 1f
) {
    val context = LocalContext.current
    // The request is remembered only by cacheKeyId and width, so a change to height alone keeps
    // the old request.
    val imageRequest = remember(cacheKeyId, width) {
        ImageHelper.buildImageRequest(
            context = context,
            resId = R.drawable.image_error_placeholder,
            width = width,
            height = height,
            cacheKeyId = cacheKeyId,
            transformations = transformations
        )
    }
    // No imageLoader is passed here, unlike the two url overloads, which pass the singleton loader
    // explicitly.
    SubcomposeAsyncImage(
        model = imageRequest,
        contentDescription = contentDescription,
        modifier = modifier,
        loading = loading,
        success = {
            LaunchedEffect(Unit) {
                onSuccessEffect?.invoke()
            }
            SubcomposeAsyncImageContent()
        },
        error = error,
        alignment = alignment,
        contentScale = scale,
        alpha = alpha,
        colorFilter = colorFilter
    )
}

/**
 * Draws a fixed-size card with a background image, a bottom gradient and, only when progress is
 * above zero, a progress line and a marquee body title.
 */
@Composable
fun LongCard(
    modifier: Modifier = Modifier,
    isActive: Boolean = false,
    isFocused: Boolean = false,
    title: String,
    bodyTitle: String = title,
    width: Float,
    height: Float,
    timeDate: String,
    imageUrl: String?,
    cacheKeyId: String,
    roundedCornerType: RoundedCornerType = RoundedCornerType.AllCorners,
    showFavoriteIndicator: Boolean = false,
    isWatchProgressVisible: Boolean = false,
    textLinesCount: Int = NumberConstants.THREE,
    progress: Float = 0f,
    imageAspectRatio: ImageAspectRatio = ImageAspectRatio.R4X3,
    shape: Shape = MaterialTheme.shapes.medium,
    contentScale: ContentScale = ContentScale.Fit,
    isDimmed: Boolean = false,
) {
    // A progress above zero marks the card as an element. That choice sets the background colour,
    // the dimming, whether the progress line appears and whether any text is shown.
    val isElement = (progress > 0f)
    // The card size comes from Float dp values, and the focus shadow sits on this unclipped outer
    // box.
    Box(
        modifier = modifier
            .size(
                width = width.dp,
                height = height.dp,
            )
            .dropShadowIfFocused(
                enabled = isFocused,
                shape = shape
            )
    ) {
        // Модификатор Coil
        val sizeFlag = if (width / height > imageAspectRatio.ratio) {
            // A card wider than the image ratio bounds the image by its width. For a 200 x 100
            // card at ratio 1.33, 2 > 1.33, so the requested height is about 150. Otherwise the
            // card height is used.
            width.dp / imageAspectRatio.ratio
        } else {
            // A card no wider than the image ratio uses its own height. For a 100 by 200 card at
            // ratio 1.33, 0.5 is not above 1.33, so the request height is 200.
            height.dp
        }
        // The image below resolves to the url overload with width left at 0. Because that overload
        // remembers its request by cacheKeyId and url only, a different sizeFlag under the same
        // key keeps the earlier request.
        val context = LocalContext.current
        // Elements get a paletteLowM background and other cards paletteLowL. Clipping here also
        // rounds the image and the progress line.
        val modifierWithClip = Modifier
            .clip(shape = shape)
            .background(
                color = if (isElement) paletteLowM else paletteLowL,
            )
        // Карточка с фоновым изображением
        Box(
            modifier = modifierWithClip,
        ) {
            // The height is converted from dp to pixels for the request.
            ContentImage(
                modifier = Modifier
                    .fillMaxSize(),
                scale = contentScale,
                url = imageUrl ?: "",
                height = with(LocalDensity.current) { sizeFlag.roundToPx() },
                cacheKeyId = cacheKeyId,
                contentDescription = null,
                colorFilter = if (isDimmed && isElement) ColorFilter.tint(
                    palettePrimaryInverseD.copy(alpha = 0.6f)
                ) else null,
            )
            // The progress line appears only for a focused element, 9 dp above the bottom and
            // inset 5 dp on each side.
            if (isElement && isFocused)
                Row(
                    modifier = Modifier
                        .padding(bottom = 9.dp)
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter),
                ) {
                    // progress is passed as given; values above zero are the only ones that reach
                    // this line.
                    ProgressLine(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 5.dp),
                        progress = progress,
                        trackBd = cardProgressBrush,
                    )
                }
        }
        // Градиент для затенения нижней части изображения
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxSize()
                .background(brush = if (isDimmed && isElement) SolidColor(palettePrimaryInverseD.copy(alpha = 0.6f)) else cardOverlayBrush)
        )
        // Текстовое поле с заголовком
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(NewDimens.dp12.dp),
            verticalArrangement = Arrangement.Bottom,
        ) {
            // A card with zero progress shows no text at all, because the column then has no
            // children.
            if (isElement) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(NewDimens.dp8.dp)
                ) {
                    // The text scrolls through marqueeForTv with LongCardBodyMarquee only while
                    // the card is focused. When the card is not focused, the text uses the muted
                    // onSurfaceVariant colour and is cut off after four lines.
                    Text(
                        modifier = Modifier
                            .focusable()
                            .marqueeForTv(
                                needToMarquee = isFocused,
                                marqueeStyle = LongCardBodyMarquee
                            ),
                        text = bodyTitle,
                        color = if (isFocused) MaterialTheme.colorScheme.onSurface
                        else MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.titleMedium,
                        maxLines = NumberConstants.FOUR,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}
