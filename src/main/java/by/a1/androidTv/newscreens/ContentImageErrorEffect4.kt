/*
 * Invokes the optional error callback once each time this composable enters composition; a null
 * callback does nothing.
 */
package by.a1.androidTv.newscreens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

// region 4. Content ImageErrorEffect

@Composable
private fun ContentImageErrorEffect(onImageError: (() -> Unit)?) {
    LaunchedEffect(Unit) {
        onImageError?.invoke()
    }
}
