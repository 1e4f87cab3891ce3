package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.cleanarchitecture.domain.model.page.PageItem
import by.a1.common.cleanarchitecture.network.result.Result

/**
 * Success and Failure alike are dropped, and no state changes.
 */
private suspend fun NewMainAndroidTvViewModel.handleForceReloadPageResult(pageItem: Result<PageItem>) {
    // The reloaded page result is not used.
}
