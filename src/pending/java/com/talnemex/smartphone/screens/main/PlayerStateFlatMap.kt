/*
 * On true, switches to the player controller's observed flow, and on false emits a single false;
 * each newer value cancels the previous inner flow.
 */
package com.talnemex.smartphone.screens.main

import by.a1.smartphone.screens.main.MainViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

fun Flow<Boolean>.flatMapPlayerState(viewModel: MainViewModel) = flatMapLatest {
    if (it) {
        viewModel.playerController.observeFlow()
    } else {
        flowOf(false)
    }
}
