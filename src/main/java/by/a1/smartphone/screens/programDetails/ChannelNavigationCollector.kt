/*
 * Turns each emitted string into a navigation step; the string is ignored, and the view model's
 * channel id, read on each emission, picks the route.
 */
package by.a1.smartphone.screens.programDetails

import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import by.a1.common.content.programs.ProgramDetailsViewModel
import by.a1.smartphone.R
import by.a1.smartphone.screens.channelDetails.ChannelDetailsFragmentArgs
import kotlinx.coroutines.flow.FlowCollector

class ChannelNavigationCollector(
    private val controller: NavHostController,
    private val model: ProgramDetailsViewModel
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Null and blank ids both lead to popBackStack.
        val channelId = model.channelId

        // Open the channel page in place of this one when the channel is known, otherwise go back
        if (!channelId.isNullOrBlank()) {
            // The inclusive pop removes program details from the back stack, so Back from the
            // channel page skips it.
            controller.navigate(
                R.id.destinationChannelDetails,
                ChannelDetailsFragmentArgs(channelId).toBundle(),
                NavOptions.Builder()
                    .setPopUpTo(R.id.destinationProgramDetailsFragment, true)
                    .build()
            )
        } else {
            controller.popBackStack()
        }
    }
}
