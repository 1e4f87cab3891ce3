/*
 * Opens the details of the given event by navigating to the program details screen again, passing
 * the event id and the view model's channelId as the source. popUpTo programDetails as inclusive
 * replaces the current details entry instead of stacking a new one on it.
 */
package com.talnemex.smartphone.screens.programDetails

import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import com.talnemex.common.content.events.items.ProgramEventItem
import res.IdRes

private class OpenEventDetails(
    private val navController: NavHostController,
    private val fragment: ProgramDetailsFragment,
) : (ProgramEventItem) -> Unit {
    override fun invoke(item: ProgramEventItem) {
        navController.navigate(
            IdRes.programDetails,
            EventDetailsArgs(
                eventId = item.id,
                from = fragment.viewModel.channelId,
            ).toBundle(),
            navOptions = NavOptions.Builder().setPopUpTo(IdRes.programDetails, true).build(),
        )
    }
}
