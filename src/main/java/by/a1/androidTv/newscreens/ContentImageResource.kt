package by.a1.androidTv.newscreens

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource

/** The drawable counterpart of [ContentImage]: [drawableRes] loaded at [width] x [height] and drawn with [alpha]. */
@Composable
fun ContentImageResource(
    modifier: Modifier = Modifier,
    contentScaleType: ContentScale,
    @DrawableRes drawableRes: Int,
    contentDescription: String?,
    width: Int,
    height: Int,
    alpha: Float = 1f,
) {
    Image(
        painter = rememberSafePainterResource(drawableRes, ResourcePainterType.IMAGE, width.dp, height.dp),
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = contentScaleType,
        alpha = alpha,
    )
}
