/*
 * Declares composition locals for the router and the main activity, a themed full-size root box,
 * and an effect that opens content deeplinks. Both locals throw when read without a provider, so
 * one must be supplied above any reader. HandleContentDeeplink restarts whenever the deeplink
 * string changes.
 */
package by.a1.androidTv.screens.main

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import by.a1.androidTv.main.Router
import by.a1.uikit.testing.testTagsAsResourceId
import by.a1.uikit.theme.themeContent

internal val LocalRouter = staticCompositionLocalOf<Router> {
    error("Router can not have default value")
}

val LocalActivity = staticCompositionLocalOf<MainActivity> {
    error("LocalActivity can not have default value")
}

@Composable
internal fun AppRoot(
    minWidth: Float,
    minHeight: Float,
    content: @Composable () -> Unit,
) {
    themeContent(minWidth, minHeight) {
        Box(
            modifier = Modifier
                .testTagsAsResourceId()
                .testTag("app_root")
                .fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) { content() }
    }
}

@Composable
internal fun HandleContentDeeplink(
    router: Router,
    deeplink: String?,
    onHandled: () -> Unit,
    showErrorDialog: () -> Unit,
) {
    // Lets the effect call the newest onHandled without restarting when only the callback changes.
    val latestOnHandled = rememberUpdatedState(onHandled)

    LaunchedEffect(deeplink) {
        val safeDeeplink = deeplink ?: return@LaunchedEffect
        // Null and blank deeplinks are ignored, so onHandled is not called for them.
        if (safeDeeplink.isBlank()) return@LaunchedEffect

        // If openDeeplink throws, the failure is caught and onHandled is skipped.
        runCatching {
            router.openDeeplink(safeDeeplink, showErrorDialog)
        }.onSuccess {
            latestOnHandled.value()
        }
    }
}
