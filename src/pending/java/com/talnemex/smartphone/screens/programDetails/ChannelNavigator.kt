/*
 * Collects a flow of nullable strings and, for each emission, either leaves the program details
 * screen or replaces it with the channel details screen. The emitted value is not read; the choice
 * depends only on the view model's current channelId.
 */
package com.talnemex.smartphone.screens.programDetails

import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import by.a1.common.content.programs.ProgramDetailsViewModel
import com.talnemex.smartphone.screens.channelDetails.ChannelDetailsArgs
import kotlinx.coroutines.flow.FlowCollector
import res.IdRes

private class ChannelNavigator(
    private val navController: NavHostController,
    private val model: ProgramDetailsViewModel,
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        // A null, empty or whitespace-only channelId has no channel to open, so the screen just
        // pops back.
        if (model.channelId.isNullOrBlank()) {
            navController.popBackStack()
        } else {
            // Setting popUpTo programDetails as inclusive removes the program details entry, so
            // going back from channel details skips it.
            navController.navigate(
                IdRes.channelDetails,
                ChannelDetailsArgs(
                    id = model.channelId!!,
                ).toBundle(),
                navOptions = NavOptions.Builder().setPopUpTo(IdRes.programDetails, true).build()
            )
        }
    }
}
