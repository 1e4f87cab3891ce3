/*
 * Draws a card in a box of fixed width and height: the card surface first, then, for
 * continue-watching cards that carry progress, a circular progress indicator on top. All display
 * options are fixed at construction and passed straight through to CardSurface, so changing any of
 * them needs a new instance.
 */
package by.a1.common.composable.carditem

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp

import by.a1.common.R
import by.a1.common.composable.AnimatedCircularProgressIndicator
import by.a1.common.content.cards.CardItem

internal class CardItemViewContent(
    private val wDp: Dp,
    private val hDp: Dp,
    private val item: CardItem,
    private val imageUrl: String,
    private val aspectRatio: Float,
    private val isFocused: Boolean,
    private val isPerson: Boolean,
    private val isContinueWatchingCard: Boolean,
    private val roundedCorner: RoundedCornerShape,
    private val loadingViewEnabled: Boolean,
    private val needVisiblePlaceHolder: Boolean
) {

    @Composable
    operator fun invoke() {
        // Box stacks later children above earlier ones, so the indicator is drawn over the
        // surface; children without their own alignment sit at the top-start corner.
        Box(modifier = Modifier.size(wDp, hDp), contentAlignment = Alignment.TopStart) {
            CardSurface(
                item = item,
                imageUrl = imageUrl,
                aspectRatio = aspectRatio,
                isFocused = isFocused,
                isPerson = isPerson,
                isRegularCard = !isContinueWatchingCard,
                roundedCorner = roundedCorner,
                loadingViewEnabled = loadingViewEnabled,
                needVisiblePlaceHolder = needVisiblePlaceHolder,
            )

            if (isContinueWatchingCard) {
                // The progress indicator is only drawn when the card carries progress
                val progress = item.cardInfo.progress
                // Reading the value into a local val lets the null check smart-cast it for the
                // call below.
                if (progress != null) {
                    // The lambda draws whatever value LinearIndicator passes to it, using three
                    // colour resources and asking for centre alignment.
                    LinearIndicator(progress = progress) { animatedProgress ->
                        AnimatedCircularProgressIndicator(
                            animatedProgress,
                            colorResource(id = R.color.white_v3),
                            colorResource(R.color.continue_watching_progress_bg),
                            colorResource(R.color.action_v3),
                            Modifier.align(Alignment.Center)
                        )
                    }
                }
            }
        }
    }
}
