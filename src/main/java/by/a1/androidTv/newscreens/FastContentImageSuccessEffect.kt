/*
 * Invokes the optional success callback once per entry into composition; a null callback is
 * skipped and recompositions do not repeat it.
 */
package by.a1.androidTv.newscreens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

// 2. Effect для обработки результатов загрузки изображений
@Composable
private fun FastContentImageSuccessEffect(onImageSuccess: (() -> Unit)?) {
    LaunchedEffect(Unit) {
        onImageSuccess?.invoke()
    }
}
