package by.a1.smartphone.util.composables

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import by.a1.smartphone.screens.main.MainActivity

import com.talnemex.utils.lifecycle.LastStartedActivityLink

import kotlin.reflect.safeCast

@Composable
fun BottomMarginSpacer(modifier: Modifier = Modifier) {
    Spacer(
        modifier = modifier
            .height(lazyColumnBottomContentPadding())
    )
}

@Composable
fun lazyColumnBottomContentPadding(): Dp {
    // Falls back from the context to the last started activity (a CompositionLocal read cannot be
    // wrapped in runCatching, and LocalActivity has no default)
    val activity = (MainActivity::class.safeCast(LocalContext.current)
        ?: MainActivity::class.safeCast(LastStartedActivityLink.getActivity()))
    val systemUiHandler = activity?.systemUiHandler
    val bottomBarShownFlow = activity?.mainViewModel?.isBottomBarShownFlow()
    val bottomPadding = systemUiHandler?.let { handler ->
        val isBottomBarShown = bottomBarShownFlow?.collectAsState()?.value != false
        val navigationBarHeightPx by handler.navigationBarHeightPx.collectAsState()
        // Converts pixels using the current density, e.g. 126 px at density 3.0 gives 42.dp.
        val navigationBarHeight = with(LocalDensity.current) { navigationBarHeightPx.toDp() }
        if (isBottomBarShown) 0.dp else navigationBarHeight
    }
    // Without a MainActivity, the spacer has zero height.
    return bottomPadding ?: 0.dp
}
