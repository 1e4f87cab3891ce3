/*
 * Invokes the optional error callback once per entry into composition, because the Unit key never
 * changes across recompositions.
 */
package by.a1.androidTv.newscreens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

// 1. Effect для обработки результатов загрузки изображений
@Composable
private fun FastContentImageErrorEffect(onImageError: (() -> Unit)?) {
    LaunchedEffect(Unit) {
        onImageError?.invoke()
    }
}
