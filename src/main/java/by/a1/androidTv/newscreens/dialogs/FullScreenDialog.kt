/*
 * Wraps Compose's Dialog so its content covers the whole display, sizing a box from the activity's
 * display metrics converted to dp with the current density. The box is filled with one of two
 * theme backgrounds, and focus can be moved into the content once when the dialog first composes.
 */
package by.a1.androidTv.newscreens.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import by.a1.androidTv.screens.main.LocalActivity
import by.a1.uikit.testing.testTagsAsResourceId
import by.a1.uikit.theme.gradientBrushB
import by.a1.uikit.theme.paletteLowD0

/**
 * Dialog which occupies the entire screen and shows [content] inside.
 */
@Composable
fun FullScreenDialog(
    modifier: Modifier = Modifier,
    gradientBackground: Boolean = false,
    requestFocus: Boolean = false,
    onDismiss: (() -> Unit)? = null,
    content: @Composable BoxScope.() -> Unit,
) {
    Dialog(
        onDismissRequest = { onDismiss?.invoke() },
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        val context = LocalActivity.current
        val density: Density = LocalDensity.current
        // Pixels are divided by density, so 1920 px at density 2.0 gives 960 dp.
        val conf: Pair<Dp, Dp> = with(density) {
            Pair(
                context.resources.displayMetrics.widthPixels.toDp(),
                context.resources.displayMetrics.heightPixels.toDp(),
            )
        }

        val width = conf.first.value
        val height = conf.second.value

        Box(
            modifier = modifier
                .testTagsAsResourceId()
                .size(width.dp, height.dp)
                .then(
                    if (gradientBackground) {
                        Modifier.background(gradientBrushB)
                    } else {
                        Modifier.background(paletteLowD0)
                    }
                ),
            contentAlignment = Alignment.Center,
        ) {
            content()
        }
        val focusManager = LocalFocusManager.current
        // Keyed on Unit, so focus moves forward only once each time the dialog enters composition.
        LaunchedEffect(Unit) {
            if (requestFocus)
                focusManager.moveFocus(FocusDirection.Next)
        }
    }
}
