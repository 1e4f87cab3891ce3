package by.a1.androidTv.screens.base

import androidx.compose.foundation.border
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import by.a1.uikit.theme.paletteLowB0
import by.a1.uikit.view.modifier.dropShadowIfFocused
import by.a1.uikit.view.modifier.runIf

/** The soft shadow that outlines a panel of the settings and account pages; always drawn. */
@Composable
fun Modifier.outlineShadow(
    shape: Shape = MaterialTheme.shapes.medium,
    color: Color = paletteLowB0,
): Modifier = dropShadowIfFocused(enabled = true, shape = shape, color = color)

/** A white 2 dp border in [shape] while [isFocused]; nothing otherwise. */
@Composable
fun Modifier.borderIfFocused(
    isFocused: Boolean,
    shape: Shape = MaterialTheme.shapes.medium,
): Modifier = runIf(isFocused) { border(2.dp, Color.White, shape) }

/** The same border while this element or one inside it holds the focus. */
@Composable
fun Modifier.borderIfFocused(): Modifier {
    var isFocused by remember { mutableStateOf(false) }
    return onFocusChanged { isFocused = it.hasFocus }.borderIfFocused(isFocused)
}
