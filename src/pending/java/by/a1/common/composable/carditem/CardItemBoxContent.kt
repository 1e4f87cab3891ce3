/*
 * Draws a card's rounded surface box with one of these: a placeholder drawable in previews, the
 * loaded image fading in, or for a person with no image request the first letter of the title. A
 * thin progress bar is laid over the bottom edge when the card has progress. The Coil painter's
 * success callback sets a remembered target alpha, and animateFloatAsState turns that change into
 * an 800 ms fade.
 */
package by.a1.common.composable.carditem

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import by.a1.common.R
import by.a1.common.content.cards.CardItem
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest

@Composable
private fun CardItemBoxContent(
    imageRequest: ImageRequest?,
    isPerson: Boolean,
    item: CardItem
) {
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(
                color = MaterialTheme.colors.surface,
                shape = RoundedCornerShape(4)
            ),
    ) {
        // Previews and inspection tools set LocalInspectionMode, and remote images are not loaded
        // there, so a local drawable stands in.
        if (LocalInspectionMode.current) {
            Image(
                painter = painterResource(id = R.drawable.placeholder),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        } else {
            if (imageRequest != null) {
                // The alpha starts at 0, so the image stays invisible while it loads. It is
                // remembered so that recomposition does not hide it again once it has loaded.
                val loadingAlpha = remember { mutableStateOf(0F) }
                val painter = rememberAsyncImagePainter(
                    model = imageRequest,
                    onState = { state ->
                        if (state is AsyncImagePainter.State.Success) {
                            // Only a successful load starts the fade. On a loading or error state
                            // the image stays fully transparent.
                            loadingAlpha.value = 1F
                        }
                    }
                )

                val alpha by animateFloatAsState(
                    targetValue = loadingAlpha.value,
                    animationSpec = tween(800),
                )

                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .alpha(alpha),
                    contentScale = ContentScale.Crop,
                )
            } else if (isPerson && !item.cardInfo.title.isNullOrEmpty()) {
                // The isNullOrEmpty check guarantees at least one character, so the !! holds and
                // substring(0, 1) gives the first letter, which is then uppercased. For example,
                // "maria" shows "M".
                Text(
                    text = item.cardInfo.title!!.substring(0, 1)
                        .uppercase(),
                    modifier = Modifier.align(Alignment.Center),
                    color = colorResource(R.color.white_v3),
                    style = MaterialTheme.typography.h6
                )
            }
        }
        // No bar is drawn when progress is null or when isZero() returns true for it.
        item.cardInfo.progress
            ?.takeUnless { it.isZero() }
            ?.let { progress ->
                LinearIndicator(
                    progress = progress,
                    modifier = Modifier
                        .height(4.dp)
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                )
            }
    }
}
