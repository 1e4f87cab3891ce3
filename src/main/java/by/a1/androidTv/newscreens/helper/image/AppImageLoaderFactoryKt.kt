/*
 * Composition local holding the app ImageLoader; reading it without a provider throws.
 */
package by.a1.androidTv.newscreens.helper.image

import androidx.compose.runtime.staticCompositionLocalOf
import coil3.ImageLoader

val LocalImageLoader = staticCompositionLocalOf<ImageLoader> {
    error("AppImageLoader not provided")
}
