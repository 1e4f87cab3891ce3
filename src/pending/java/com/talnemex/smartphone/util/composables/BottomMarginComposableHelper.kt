/*
 * Computes the bottom padding that scrolling content needs, and provides a spacer of that height.
 * The current MainActivity is looked up through a composition local, then the local context, then
 * a global holder. Its system UI handler supplies two flows that are collected as Compose state,
 * so the padding recomposes whenever either flow changes.
 */
package com.talnemex.smartphone.util.composables

import activityholder.CurrentActivityHolder
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.talnemex.smartphone.screens.main.MainActivity
import com.talnemex.smartphone.screens.player.compose.localActivity

/**
 * The height follows lazyColumnBottomContentPadding, so the spacer resizes whenever that value
 * recomposes.
 */
@Composable
fun BottomMarginSpacer(modifier: Modifier = Modifier) {
    Spacer(modifier = modifier.height(lazyColumnBottomContentPadding()))
}

/**
 * Bottom padding for scrolling content, derived from the system UI handler of the current
 * [MainActivity]. Returns 0 when no such activity is available.
 */
@Composable
fun lazyColumnBottomContentPadding(): Dp {
    // runCatching turns a failed lookup or cast into null, so the next source is tried.
    val activity = runCatching { localActivity.current as MainActivity }.getOrNull()
        ?: LocalContext.current as? MainActivity
        ?: (CurrentActivityHolder.get() as? MainActivity)

    val systemUiHandler = activity?.systemUiHandler
    if (systemUiHandler == null) {
        // This returns before any flow is collected, so without a handler nothing is subscribed.
        return 0.dp
    }

    val bottomBarShownState = systemUiHandler.bottomBarShown.collectAsState()
    val bottomInsetHeightPxState = systemUiHandler.bottomInset.collectAsState()

    val density = LocalDensity.current
    val bottomInsetHeightPx = bottomInsetHeightPxState.getHeightPx()
    // Pixels are converted to dp with the current density; for example, 126 px at density 3.0
    // gives 42 dp.
    val bottomInsetHeightDp = with(density) {
        bottomInsetHeightPx.toDp()
    }

    return if (bottomBarShownState.isBottomBarHidden()) {
        0.dp
    } else {
        bottomInsetHeightDp
    }
}

private fun State<Boolean>.isBottomBarHidden(): Boolean = value

private fun State<Int>.getHeightPx(): Int = value
