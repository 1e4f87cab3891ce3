/*
 * Stacks reference then content in one Layout; ReferencePlaceholderPolicy measures both but places
 * only the second, centred over the first's width, so the reference only sizes the layout and is
 * never drawn.
 */
package by.a1.smartphone.util.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout

@Composable
fun ReferencePlaceholder(
    modifier: Modifier = Modifier,
    reference: @Composable () -> Unit,
    content: @Composable () -> Unit
) {
    Layout(
        content = {
            reference()
            content()
        },
        modifier = modifier,
        measurePolicy = ReferencePlaceholderPolicy
    )
}
