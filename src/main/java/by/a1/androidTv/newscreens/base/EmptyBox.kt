/*
 * Draws an empty-state placeholder inside a parent Box: an image, a bold title and optional caller
 * content, stacked vertically or laid out in a row depending on the type. Both layouts share one
 * text style and one pair of image sizes, so they differ only in direction, text alignment and
 * which extra-content lambda runs.
 */
package by.a1.androidTv.newscreens.base

import androidx.compose.ui.unit.dp
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.common.R
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.paletteLowN

/**
 * An extension on BoxScope, so it can align itself within the parent Box. Only the lambda that
 * matches the type is shown: verticalContent for VERTICAL and horizontalContent for HORIZONTAL.
 * The other is ignored, and a null lambda adds nothing.
 */
@Composable
fun BoxScope.EmptyBox(
    modifier: Modifier = Modifier,
    imageSize: Dp = NewDimens.dp240.dp,
    aspectRatio: Float = 16 / 9f,
    color: Color = paletteLowN,
    type: EmptyBoxType = EmptyBoxType.VERTICAL,
    contentScale: ContentScale = ContentScale.Crop,
    title: String,
    @DrawableRes imageRes: Int = R.drawable.empty_box_placeholder,
    verticalContent: (@Composable ColumnScope.() -> Unit)? = null,
    horizontalContent: (@Composable RowScope.() -> Unit)? = null,
) {
    // The theme's bodyLarge style, copied with the given color and a bold weight, and used by both
    // layouts.
    val style = MaterialTheme.typography.bodyLarge.copy(
        color = color,
        fontWeight = FontWeight.Bold,
    )
    // The scaled size sets the image's on-screen size and the painter's width, while the height
    // below goes only to the painter. For example, with an imageSize of 240.dp and the default
    // 16/9 ratio, imageHeight is 135.dp.
    val scaledImageSize = imageSize.scale()
    // The painter height is derived from the unscaled size
    val imageHeight = imageSize / aspectRatio

    when (type) {
        // The Box fills the parent and centers the column of image, title and extra content, with
        // a fixed gap between them.
        EmptyBoxType.VERTICAL -> {
            Box(
                modifier = modifier
                    .align(Alignment.Center)
                    .fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The same painter arguments appear in the horizontal branch, so a change to
                    // the image sizing needs to be made in both places.
                    Image(
                        painter = rememberSafePainterResource(
                            imageRes,
                            ResourcePainterType.IMAGE,
                            scaledImageSize,
                            imageHeight,
                        ),
                        contentDescription = "muvic",
                        modifier = Modifier
                            .size(size = scaledImageSize)
                            .aspectRatio(aspectRatio),
                        contentScale = contentScale,
                    )

                    Text(
                        text = title,
                        style = style,
                        textAlign = TextAlign.Center,
                    )

                    // Passing this gives the caller's content the ColumnScope receiver, so it can
                    // use column modifiers such as align.
                    verticalContent?.invoke(this)
                }
            }
        }
        // The Box is aligned to the parent's start but still fills it, and its contentAlignment
        // centers the row inside.
        EmptyBoxType.HORIZONTAL -> {
            Box(
                modifier = modifier
                    .align(Alignment.CenterStart)
                    .fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Image(
                        painter = rememberSafePainterResource(
                            imageRes,
                            ResourcePainterType.IMAGE,
                            scaledImageSize,
                            imageHeight,
                        ),
                        contentDescription = "muvic",
                        modifier = Modifier
                            .size(size = scaledImageSize)
                            .aspectRatio(aspectRatio),
                        contentScale = contentScale,
                    )

                    // Start alignment keeps a wrapped title flush against the image, unlike the
                    // centered title in the vertical layout.
                    Text(
                        text = title,
                        style = style,
                        textAlign = TextAlign.Start,
                    )

                    // Passing this gives the caller's content the RowScope receiver, so it can use
                    // row modifiers such as weight.
                    horizontalContent?.invoke(this)
                }
            }
        }
    }
}
