/*
 * Shows the full-screen radio station, backed by a view model owned by the activity. On entering
 * composition it flags the radio screen visible and loads the station from navigation arguments in
 * full-screen mode. On leaving composition it clears that flag and reports the screen hidden.
 * Collapsing minimizes before popping the back stack.
 */
package by.a1.smartphone.screens.radio

import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import by.a1.smartphone.screens.base.ComposeFragment

class RadioStationFragment : ComposeFragment<RadioStationViewModel>(
    dataClass = RadioStationViewModel::class,
    createViewModel = { owner, _ ->
        // Shared with the activity so the mini player keeps the same instance
        ViewModelProvider(owner.requireActivity(), RadioStationViewModel.factory())
            .get(RadioStationViewModel::class.java)
    },
    useStatusBarPadding = false
) {
    private val args: RadioStationFragmentArgs by navArgs()

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // Runs on every recomposition, not just the first.
        showToolbar.value = false
        val navController = findNavController()

        // The Unit key makes the load run once each time the screen enters composition, not on
        // recomposition.
        LaunchedEffect(Unit) {
            activity?.setRadioScreenVisible(true)
            data.loadStation(
                contentId = args.id,
                relatedContext = args.relatedContext,
                title = args.title,
                launchMode = RadioStationViewModel.LaunchMode.FULL_SCREEN
            )
        }

        // Undoes the visibility flag set above when the screen leaves composition.
        DisposableEffect(Unit) {
            onDispose {
                activity?.setRadioScreenVisible(false)
                data.onScreenHidden()
            }
        }

        val state by data.uiState.collectAsState()
        RadioStationScreen(
            state = state,
            onPlayPause = data::onPlayPause,
            onCollapse = {
                data.onMinimize()
                navController.popBackStack()
            },
            onPrevious = data::playPreviousStation,
            onNext = data::playNextStation
        )
    }

    // Follows the same minimize-then-pop order as the collapse callback, and can be called from
    // outside the composable.
    fun minimizeToMiniPlayer() {
        data.onMinimize()
        findNavController().popBackStack()
    }
}
