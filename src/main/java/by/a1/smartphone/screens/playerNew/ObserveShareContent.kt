/*
 * Suspends while handing each share request from the view model, together with the activity, to
 * shareContent.
 */
package by.a1.smartphone.screens.playerNew

import by.a1.smartphone.screens.main.MainActivity
import kotlinx.coroutines.flow.collectLatest

suspend fun observeShareContent(
    viewModel: NewPlayerViewModel,
    activity: MainActivity,
) {
    viewModel.shareContentEvent.collectLatest {
        shareContent(activity, it)
    }
}
