/*
 * Shows each toast event from the view model as an Android toast on the activity.
 */
package by.a1.smartphone.screens.playerNew

import android.widget.Toast
import by.a1.smartphone.screens.main.MainActivity
import kotlinx.coroutines.flow.collectLatest

suspend fun observeToast(
    viewModel: NewPlayerViewModel,
    activity: MainActivity,
) {
    // Each event is destructured into a message and a duration, which go straight to
    // Toast.makeText.
    viewModel.toastEvent.collectLatest { (message, duration) ->
        Toast.makeText(activity, message, duration).show()
    }
}
