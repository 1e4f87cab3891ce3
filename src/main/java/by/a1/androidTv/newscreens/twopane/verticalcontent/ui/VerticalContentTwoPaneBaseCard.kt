/*
 * Draws a card as stacked layers in one Box: a background brush fill, a dimmed and cropped image
 * from a URL or a drawable resource, a gradient overlay, and then text with a full-width button on
 * top. Focus controls the drop shadow and the title marquee, and it also gates the button, which
 * is enabled only when isEnabled and isFocused are both true. Caller content goes below the
 * description in a weighted column, which pushes the button down when the card's height is
 * bounded.
 */
package by.a1.androidTv.newscreens.twopane.verticalcontent.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import by.a1.androidTv.newscreens.ContentImage
import by.a1.androidTv.newscreens.ContentImageResource
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.gradientBrushA
import by.a1.uikit.theme.paletteLowI
import by.a1.uikit.view.button.NewButton
import by.a1.uikit.view.modifier.dropShadowIfFocused
import by.a1.uikit.view.modifier.runIf

/**
 * minLines defaults to maxLines, so by default a non-blank description always takes the full
 * maxLines height (two lines unless overridden), even when its text is shorter.
 */
@Composable
internal fun VerticalContentTwoPaneBaseCard(
    modifier: Modifier = Modifier,
    isFocused: Boolean,
    title: String,
    description: String,
    buttonText: String,
    backgroundBrush: Brush,
    imageUrl: String?,
    @DrawableRes imageRes: Int,
    imageCacheKey: String,
    isEnabled: Boolean,
    maxLines: Int = 2,
    minLines: Int = maxLines,
    onButtonClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit = {},
) {
    // The same shape is used for the shadow, both fills and the image clip, so every layer has
    // matching corners.
    val shape = MaterialTheme.shapes.medium

    Box(
        modifier = modifier.dropShadowIfFocused(enabled = isFocused, shape = shape),
        contentAlignment = Alignment.TopStart,
    ) {
        // This fill is drawn first, so it shows through the image, which is drawn at 0.38 alpha.
        Box(modifier = Modifier
            .fillMaxSize()
            .background(brush = backgroundBrush, shape = shape))
        // A null URL falls back to the drawable resource. Both paths request 1024 by 1024 at 38%
        // opacity, but only the resource image is centered.
        if (imageUrl != null) {
            ContentImage(
                modifier = Modifier.clip(shape),
                scale = ContentScale.Crop,
                url = imageUrl,
                contentDescription = title,
                width = 1024,
                height = 1024,
                cacheKeyId = imageCacheKey,
                alpha = 0.38f,
            )
        } else {
            ContentImageResource(
                modifier = Modifier.clip(shape).align(Alignment.Center),
                contentScaleType = ContentScale.Crop,
                drawableRes = imageRes,
                contentDescription = title,
                width = 1024,
                height = 1024,
                alpha = 0.38f,
            )
        }
        // The overlay is placed after the image and before the Column, so it tints the image but
        // not the text or button.
        Box(modifier = Modifier
            .fillMaxSize()
            .background(brush = gradientBrushA, shape = shape))
        Column(
            modifier = Modifier.padding(
                horizontal = NewDimens.dp12.dp,
                vertical = NewDimens.dp4.dp
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // weight(1f) gives this column the height the button leaves over, so extra content
            // grows here rather than moving the button.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // A blank title skips the Text entirely, so no space is reserved for it.
                if (title.isNotBlank()) {
                    val titleTextStyle = MaterialTheme.typography.titleLarge.copy(
                        color = paletteLowI,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        modifier = Modifier.runIf(isEnabled && isFocused) {
                            basicMarquee(iterations = Int.MAX_VALUE)
                        },
                        text = title,
                        style = titleTextStyle,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
                // A blank description is skipped, so the minLines reservation applies only when
                // there is text.
                if (description.isNotBlank()) {
                    Text(
                        modifier = Modifier.padding(top = NewDimens.dp4.dp),
                        text = description,
                        style = MaterialTheme.typography.bodyLarge,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = maxLines,
                        minLines = minLines,
                    )
                }
                content()
            }
            // onClick calls onButtonClick only if it is non-null, so a card without a callback
            // still renders a button whose click does nothing.
            NewButton(
                modifier = Modifier.fillMaxWidth(),
                text = buttonText,
                isFocused = isFocused,
                isEnabled = isEnabled && isFocused,
                cornerRadius = NewDimens.dp90.dp,
                horizontalPadding = NewDimens.dp8.dp,
                onClick = { onButtonClick?.invoke() },
            )
        }
    }
}
