/*
 * Draws one card of fixed width and aspect ratio as a stack of layers: the card surface, then a
 * progress overlay for continue-watching cards, then an optional centered Lottie animation.
 */
package by.a1.androidTv.screens.main

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import by.a1.common.composable.AnimatedCircularProgressIndicator
import by.a1.androidTv.screens.base.AnimationLottieIndicator
import by.a1.common.R
import by.a1.common.composable.carditem.LinearIndicator
import by.a1.common.content.cards.CardItem

@Composable
private fun CardItemViewContent(
    wDp: Float,
    aspectRatio: Float,
    item: CardItem,
    imageUrl: String,
    isFocused: Boolean,
    isPerson: Boolean,
    isContinueWatchingCard: Boolean,
    roundedCorner: RoundedCornerShape,
    isLottieAnimationCard: Boolean,
    @DrawableRes lottieResId: Int?
) {
    // Height comes from the aspect ratio, so wDp 160 with ratio 16/9 gives a 90dp tall card; Box
    // children stack in declaration order.
    Box(
        modifier = Modifier
            .width(width = wDp.dp)
            .aspectRatio(aspectRatio),
    ) {
        // The seventh argument is the inverse of isContinueWatchingCard, so that surface flag is
        // off exactly when the progress overlay is drawn.
        CardSurface(
            this,
            item,
            imageUrl,
            aspectRatio,
            isFocused,
            isPerson,
            !isContinueWatchingCard,
            roundedCorner,
        )

        if (isContinueWatchingCard) {
            // A continue-watching card with null progress shows no overlay.
            item.cardInfo.progress.let { progress ->
                if (progress != null) {
                    // The label truncates toward zero, so 0.456 becomes "45%".
                    LinearIndicator(progress = progress) { progressNumber ->
                        // Circular indicator labelled with the watched percentage
                        AnimatedCircularProgressIndicator(
                            progressNumber,
                            colorResource(id = R.color.white_v3),
                            colorResource(id = R.color.continue_watching_progress_bg),
                            colorResource(id = R.color.action_v3),
                            Modifier.align(Alignment.Center),
                            "${(100 * progressNumber).toInt()}%"
                        )
                    }
                }
            }
        }
        // Drawn last, the animation sits above the surface and any progress overlay; a null
        // lottieResId is passed on unchanged.
        if (isLottieAnimationCard) {
            AnimationLottieIndicator(Modifier.align(Alignment.Center), lottieResId = lottieResId)
        }
    }
}
