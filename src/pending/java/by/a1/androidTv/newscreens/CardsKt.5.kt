package by.a1.androidTv.newscreens

import android.graphics.Bitmap
import androidx.compose.animation.core.e
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.E
import androidx.compose.foundation.layout.f
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.a
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.times
import androidx.tv.material3.MaterialTheme
import by.a1.androidTv.newscreens.helper.getAspectRatio
import by.a1.androidTv.newscreens.helper.getCardSize
import by.a1.common.R
import by.a1.common.cleanarchitecture.domain.model.image.ImageAspectRatio
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.cardGradientBrush
import by.a1.uikit.theme.paletteLowA
import by.a1.uikit.theme.paletteUpD
import by.a1.uikit.view.modifier.dropShadowIfFocused

/**
 * One 300 ms float tween shared by card animations, so they all run at the same pace.
 */
val cardAnimationSpec = tween<Float>(durationMillis = 300, easing = e())
val cardDimension: Dp = NewDimens.cardDimension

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
    scaleType: ContentScale = ContentScale.a(),
    badgeText: String? = null,
    shape: Shape = MaterialTheme.shapes.d(),
    cacheKeyId: String
) {
    // The animation indicator takes 30% of the card width
    val iconSize = 0.3f * width

    // This card never shows ratings, whatever the caller supplies.
    BaseCollectionCard(
        modifier = modifier,
        isAnimated = isAnimated,
        imageBitmap = imageBitmap,
        imageUrl = imageUrl,
        isLoading = isLoading,
        ageRestrictionTag = ageRestrictionTag,
        width = width,
        height = height,
        subtitle = subtitle,
        ratio = ratio,
        padding = padding,
        shape = shape,
        cacheKeyId = cacheKeyId,
        isSelected = isSelected,
        gradient = gradient,
        label = label,
        badgeText = badgeText,
        scale = scaleType,
        ratings = null
    ) {
        // The indicator is drawn inside the card's content, so a 200dp-wide card gets a 60dp
        // indicator.
        AnimationLottieIndicator(
            modifier = Modifier.align(Alignment.e()),
            isClickable = isClickable,
            index = index,
            size = iconSize
        )
    }
}

/**
 * Default height follows from width and layout aspect ratio (width over height), e.g. 200dp wide
 * at a 16:9 ratio gives about 112.5dp.
 */
@Composable
fun MoreItemsCard(
    modifier: Modifier = Modifier,
    layoutType: CardLayoutType,
    width: Dp = getCardSize(layoutType),
    height: Dp = width / getAspectRatio(layoutType),
    isSelected: Boolean,
    shape: Shape = MaterialTheme.shapes.d()
) {
    val buttonTextStyle = MaterialTheme.typography.p().copy(
        color = paletteLowA,
        fontWeight = FontWeight.g()
    )
    // The string is transformed with the current locale, so the result follows the device
    // language.
    val moreItemsText = stringResource(R.string.more_items).a(
        Locale.current
    )

    // The focus shadow sits on this unclipped outer box, so the clip on the inner box does not cut
    // it off.
    Box(
        modifier = modifier
            .width(width)
            .height(height)
            .dropShadowIfFocused(isSelected, shape),
        contentAlignment = Alignment.o()
    ) {
        // Clipping to the same shape as the shadow keeps the background and the shadow outline
        // matching.
        Box(
            modifier = Modifier
                .f()
                .clip(shape)
                .background(color = paletteUpD),
            contentAlignment = Alignment.e()
        ) {

            Text(
                text = moreItemsText,
                modifier = Modifier
                    .E()
                    .padding(NewDimens.dp16)
                    .align(Alignment.e()),
                style = buttonTextStyle,
                textAlign = TextAlign.a()
            )
        }
    }
}
