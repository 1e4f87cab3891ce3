/*
 * Collects the program details model's channelToNavigate flow, handing each emission to a
 * ChannelNavigator that shares this model and navigation controller.
 */
package com.talnemex.smartphone.screens.programDetails

import androidx.navigation.NavHostController
import by.a1.common.content.programs.ProgramDetailsViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Typed as a suspend block over a scope, but that scope goes unused.
 */
private class ChannelNavigationBlock(
    private val model: ProgramDetailsViewModel,
    private val navController: NavHostController
) : suspend CoroutineScope.() -> Unit {
    /**
     * Suspends while collecting, and each emission of channelToNavigate triggers one navigation.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        model.channelToNavigate.collect(ChannelNavigator(navController, model))
    }
}
