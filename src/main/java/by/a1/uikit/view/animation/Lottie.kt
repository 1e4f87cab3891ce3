/*
 * Plays a Lottie animation from a raw resource, loading the composition and passing the caller's
 * playback options straight to the library renderer.
 */
package by.a1.uikit.view.animation

import androidx.annotation.RawRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

import com.airbnb.lottie.RenderMode
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition

/**
 * With the defaults, the animation plays once at normal speed, fitted to its bounds.
 */
@Composable
fun Lottie(
    modifier: Modifier = Modifier,
    @RawRes resId: Int,
    speed: Float = 1f,
    iterations: Int = 1,
    renderMode: RenderMode = RenderMode.AUTOMATIC,
    contentScale: ContentScale = ContentScale.Fit,
    safeMode: Boolean = false,
) {
    // Loading is asynchronous, so the delegated value is null until parsing finishes, and that
    // change recomposes this function.
    val composition by rememberLottieComposition(
        LottieCompositionSpec.RawRes(resId)
    )
    // While the composition is still null, nothing is drawn.
    LottieAnimation(
        composition = composition,
        modifier = modifier,
        speed = speed,
        iterations = iterations,
        renderMode = renderMode,
        contentScale = contentScale,
        safeMode = safeMode,
    )
}
