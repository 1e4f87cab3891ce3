@file:JvmName("CardsKt")

package by.a1.androidTv.newscreens

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Constraints
import androidx.tv.material3.MaterialTheme
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.common.cleanarchitecture.domain.model.image.ImageAspectRatio
import by.a1.common.cleanarchitecture.domain.model.rating.RatingsInfo
import by.a1.common.helpers.ImageHelper
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.ratingIconColor
import by.a1.uikit.view.modifier.runIf
import coil3.SingletonImageLoader
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImage
import coil3.compose.SubcomposeAsyncImageContent
import coil3.compose.SubcomposeAsyncImageScope

val cardAnimationSpec = tween<Float>(
    durationMillis = 300,
    easing = FastOutSlowInEasing
)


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
    // The aspect ratio goes on the outer modifier so the constraints below already reflect it;
    // ratio is non-null here through the runIf condition.
    val ratioModifier =
        modifier.runIf(ratio != null) { aspectRatio(ratio!!.ratio) }

    BoxWithConstraints(ratioModifier) {
        val context = LocalContext.current
        val imageLoader = SingletonImageLoader.get(context)

        // An unbounded max width, for example inside a horizontally scrolling row, is passed on as
        // 0 rather than Constraints.Infinity.
        val widthPx = constraints.maxWidth.takeIf { it != Constraints.Infinity } ?: 0
        val heightPx = constraints.maxHeight.takeIf { it != Constraints.Infinity } ?: 0

        // The URL hash keeps entries apart when one cacheKeyId is used with different URLs; id
        // "42" gives "42_" followed by the hash.
        val cacheKey = remember(url, cacheKeyId) { "${cacheKeyId}_${url.hashCode()}" }

        // The request is rebuilt when the measured size changes, but keepImageOnFailure is not a
        // key, so changing only that list keeps the old request.
        val imageRequest = remember(url, cacheKeyId, widthPx, heightPx) {
            ImageHelper.buildUrlImageRequest(
                context,
                url,
                widthPx,
                heightPx,
                cacheKey,
                keepImageOnFailure
            )
        }
        // An explicit error slot takes precedence and fallbackError is then never called; with
        // both null, the error state draws nothing.
        val errorProvider: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit =
            error ?: { fallbackError?.invoke() }

        // Fills the measured box so the loaded image takes the size used for the request.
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

@Composable
fun ContentRating(modifier: Modifier = Modifier, ratingsInfo: RatingsInfo?) {
    // The Int argument is a percentage of the shorter side, so the corners scale with the badge.
    val cardRatingShape = RoundedCornerShape(20)

    val iconSize = NewDimens.ratingIconWidth.scale()
    val iconContentSize = NewDimens.ratingIconHeight.scale()
    val containerWidth = NewDimens.ratingMinWidth.scale()
    val containerHeight = NewDimens.ratingMinHeight.scale()

    // With no ratings info or no rating, nothing is emitted, not even the empty badge.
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
                // Without an icon, the row holds only the text, so no spacing is applied.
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
