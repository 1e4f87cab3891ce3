/*
 * Each upstream emission switches to a new observeMenuState flow and cancels the previous one; the
 * Boolean value is ignored.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.R

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest

internal fun MainAndroidTvViewModel.menuStateFlatMap(upstream: Flow<Boolean>) =
    upstream.flatMapLatest {
        // Passes the inverse of the search_in_toolbar resource flag.
        pagesRepository.observeMenuState(
            isMainPageVisible,
            !context.resources.getBoolean(R.bool.search_in_toolbar)
        )
    }
