package by.a1.androidTv.newscreens

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.uikit.view.modifier.runIf

/** Which corners of a card are rounded ([LongCard]). */
enum class RoundedCornerType { AllCorners }

/** Line counts of card texts ([LongCard]). */
object NumberConstants {
    const val THREE = 3
    const val FOUR = 4
}

/** The scrolling of [LongCard]'s body title, as the other cards' marquees. */
internal object LongCardBodyMarquee {

    @Composable
    fun Modifier.applyMarquee(): Modifier = basicMarquee(iterations = Int.MAX_VALUE)
}

/** Scrolls the text in [marqueeStyle]'s way while [needToMarquee] holds. */
@Composable
internal fun Modifier.marqueeForTv(needToMarquee: Boolean, marqueeStyle: LongCardBodyMarquee): Modifier =
    runIf(needToMarquee) { with(marqueeStyle) { applyMarquee() } }

/** The picture of [ContentImage]'s error slot: [drawable], decoded at [cacheSize], [height] high. */
@Composable
fun placeholderImage(@DrawableRes drawable: Int, height: Int, cacheSize: Int) {
    Image(
        painter = rememberSafePainterResource(drawable, ResourcePainterType.IMAGE, cacheSize.dp, cacheSize.dp),
        contentDescription = null,
        modifier = Modifier.height(height.dp),
    )
}
