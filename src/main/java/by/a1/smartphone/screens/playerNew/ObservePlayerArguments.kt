/*
 * Feeds player arguments emitted by the router into the view model until the calling coroutine is
 * cancelled.
 */
package by.a1.smartphone.screens.playerNew

import by.a1.smartphone.screens.main.Router
import kotlinx.coroutines.flow.collectLatest

suspend fun observePlayerArguments(
    router: Router,
    viewModel: NewPlayerViewModel,
) {
    // Null arguments are skipped, so showContent only ever receives non-null arguments.
    router.playerArgumentsEventFlow.collectLatest { args ->
        if (args == null) return@collectLatest
        viewModel.showContent(args)
    }
}
