/*
 * Copies the TvX flag into both the activity's view model and the player view model whenever the
 * flag changes.
 */
package by.a1.androidTv.screens.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

import by.a1.androidTv.screens.main.MainActivity

@Composable
fun PlayerTvXSync(
    activity: MainActivity,
    isTvX: Boolean,
    vm: PlayerViewModel,
) {
    LaunchedEffect(isTvX) {
        activity.viewModel.isTvX.value = isTvX
        vm.setTvX(isTvX)
    }
}
