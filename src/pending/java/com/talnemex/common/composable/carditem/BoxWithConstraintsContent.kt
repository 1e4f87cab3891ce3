/*
 * Draws a card's background content inside a BoxWithConstraints. It shows a fixed preview drawable
 * in inspection mode. Otherwise it shows the loaded image with a fade-in, or, for a person with no
 * image request, the first letter of the title. A progress bar is drawn last, over the other
 * content. The fade works through shared state: PainterStateHandler sets targetAlpha to 1 once
 * Coil reports success, and animateFloatAsState eases the image's alpha toward that value.
 */
package com.talnemex.common.composable.carditem

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.talnemex.common.ColorRes
import com.talnemex.common.DrawableRes
import com.talnemex.common.content.Progress
import com.talnemex.common.content.cards.CardItem

internal class BoxWithConstraintsContent(
    private val imageRequest: ImageRequest?,
    private val isPerson: Boolean,
    private val item: CardItem) {
    @Composable
    fun BoxWithConstraintsScope.content() {
        // Static preview image while rendering in the layout inspector / preview
        if (LocalInspectionMode.current) Image(
            painter = painterResource(DrawableRes.preview),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        ) else if (imageRequest != null) {
            // Starts at 0 so the image stays invisible until loading succeeds; remember keeps the
            // value across recompositions.
            val targetAlpha = remember { mutableStateOf(0f) }
            // Remembering the bound reference gives the painter one stable callback instead of a
            // new handler object on every recomposition.
            val onState = remember { PainterStateHandler(targetAlpha)::onPainterState }
            val painter = rememberAsyncImagePainter(model = imageRequest, onState = onState)

            // Moves from 0 to 1 over 800 ms once the target changes. If loading fails or is still
            // pending, the alpha stays 0 and only the surface background shows.
            val animatedAlpha by animateFloatAsState(
                targetValue = targetAlpha.value, animationSpec = tween(800)
            )
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .alpha(animatedAlpha),
                contentScale = ContentScale.Crop
            )
        } else if (isPerson && !item.cardInfo.title.isNullOrEmpty()) {
            // Person without an image: show the first letter of the title
            Text(
                item.cardInfo.title!!.substring(0, 1).uppercase(),
                Modifier.align(Alignment.Center),
                colorResource(ColorRes.initialText),
                style = MaterialTheme.typography.h6
            )
        }

        // The 4 dp bar is drawn only when progress is non-null and isZero() returns false; being
        // placed last, it sits on top of the image or letter.
        item.cardInfo.progress.takeIf { it?.isZero() == false }?.let {
            LinearIndicator(it, Modifier
                .height(4.dp)
                .fillMaxWidth()
                .align(Alignment.BottomCenter))
        }
    }

    companion object {
        /**
         * Used by PainterStateHandler to write the target; the write recomposes content, which
         * reads targetAlpha.value.
         */
        fun MutableState<Float>.updateTargetAlpha(value: Float) {
            this.value = value
        }
    }
}
