/*
 * Suspends while collecting menuVisible and passes each value to the activity's minimizable state
 * update.
 */
package com.talnemex.smartphone.screens.main

import by.a1.smartphone.screens.main.MainViewModel
import kotlinx.coroutines.flow.collectLatest

suspend fun MainViewModel.observeMenuVisible(activity: MainActivity) {
    menuVisible.collectLatest {
        activity.updateMinimizableState(isListVisible = it)
    }
}
