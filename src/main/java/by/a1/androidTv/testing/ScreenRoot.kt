package by.a1.androidTv.testing

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

/**
 * Full-size root box of a screen, tagged with [tag] so UI tests can find it.
 */
@Composable
fun ScreenRoot(tag: String, content: @Composable BoxScope.() -> Unit) {
    // The tag sits on the outer full-size box, so a test node found by it covers the whole screen.
    Box(
        modifier = Modifier
            .testTag(tag)
            .fillMaxSize(),
    ) {
        // Content runs in BoxScope, so children can use align.
        content()
    }
}
