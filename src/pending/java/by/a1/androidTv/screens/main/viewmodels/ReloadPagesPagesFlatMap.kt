/*
 * Handles one profile/account pair. If the splash is enabled, it marks the splash as loading root
 * pages, and if the config allows it, it connects the web socket for the account. It then streams
 * every result from the pages repository tagged with that pair. The view model supplies the
 * config, client and repository, and its mainScreenStateFlow is shared state updated here. The
 * splash update and the socket connect both happen before any page result is emitted.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.androidTv.newscreens.splash.SplashScreenState
import by.a1.common.cleanarchitecture.domain.model.page.PageMenuItem
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.users.profiles.items.AccountItem
import by.a1.common.users.profiles.items.ProfileItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.update

/**
 * Loads the root pages for the given profile/account pair and pairs every result with it.
 */
class ReloadPagesPagesFlatMap(
    private val viewModel: NewMainAndroidTvViewModel,
) {

    suspend operator fun invoke(collector: FlowCollector<Pair<Pair<ProfileItem?, AccountItem?>, Result<List<PageMenuItem>>?>>, value: Pair<ProfileItem?, AccountItem?>) {
        val profileItem = value.first
        val accountItem = value.second
        // The splash state is set before the pages are requested, so the root-pages stage is
        // already in place while they load.
        if (viewModel.isSplashEnabled()) {
            viewModel.mainScreenStateFlow.update {
                it.copy(
                    splashScreenState = SplashScreenState.PreLoad.RootPages,
                )
            }
        }
        if (viewModel.configUseCase.getConfig().isWebSocketEnabled()) {
            // A null account still triggers the connect, with an empty username instead of a
            // skipped call.
            viewModel.getWebSocketClient().connect(accountItem?.username ?: "")
        }
        val modelItemsWrapperStateFlow = viewModel.getPagesRepository().pages()
        // emitAll suspends for the whole life of the pages flow, so if that flow never completes,
        // this call never returns.
        collector.emitAll(
            ProfilePagesResultFlow(modelItemsWrapperStateFlow, profileItem, accountItem)
        )
    }
}
