/*
 * Invokes the optional success callback once each time this composable enters composition;
 * recompositions do not repeat it.
 */
package by.a1.androidTv.newscreens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

// region 5. Content ImageSuccessEffect

@Composable
private fun ContentImageSuccessEffect(onImageSuccess: (() -> Unit)?) {
    LaunchedEffect(Unit) {
        onImageSuccess?.invoke()
    }
}
